/*
 * Process-wide in-memory key-value store for session data such as the user profile and the
 * first-password-change flag, emptied all at once by clean() when logging out or exiting.
 */
package com.ky.gamesdk.plugin.base

object PluginCache {
    private const val KEY_FIRST_ALTER_PASSWORD = "FIRST_ALTER_PASSWORD"
    private const val KEY_USER_PROFILE = "USER_PROFILE"

    private val mCache = LinkedHashMap<String, Any?>()

    fun <T> put(key: String, value: T){
        mCache[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key :String) : T{
        // Nothing is checked here because of type erasure, so a missing key yields null and a type
        // mismatch only fails where the caller uses the value.
        return mCache[key] as T
    }

    val userProfileOrNull: UserProfile?
        get() = get(KEY_USER_PROFILE)

    val userProfile: UserProfile
        get() = get<UserProfile?>(KEY_USER_PROFILE)!!

    fun putUserProfile(profile: UserProfile){
        put(KEY_USER_PROFILE, profile)
    }

    var isFirstAlterPassword: Boolean
        get() = mCache[KEY_FIRST_ALTER_PASSWORD]?.let{
            it as Boolean
        } ?: false
        set(value) = put(KEY_FIRST_ALTER_PASSWORD, value)

    fun clean(){
        mCache.clear()
    }
}
