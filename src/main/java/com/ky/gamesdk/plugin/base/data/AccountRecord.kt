/*
 * A saved account, with pwd held decoded; encoding happens only when it is written.
 */
package com.ky.gamesdk.plugin.base.data

data class AccountRecord(
        val uid: String,
        val username: String,
        val pwd: String,
        val avatar: String?,
        val app: String,
        val loginTime: Long
)
