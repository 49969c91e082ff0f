/*
 * Holds the auth_gift flag, and only the value 1 turns it on.
 */
package com.ky.gamesdk.plugin.base.config

import com.google.gson.annotations.SerializedName

data class AuthGiftConfig(@SerializedName("auth_gift") var enabled: Int = 0) {
    val hasAuthGift get() = enabled == 1
}
