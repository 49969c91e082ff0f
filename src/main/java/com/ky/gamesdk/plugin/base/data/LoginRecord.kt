/*
 * One login history entry, with uid as the key that saves upsert on.
 */
package com.ky.gamesdk.plugin.base.data

data class LoginRecord(
        val uid: String,
        val sessionId: String,
        val username: String,
        val mobile: String?,
        val appId: Int,
        val loginTime: Long
)
