/*
 * Contract for saved accounts and login history. AbstractAccountDataSource implements it over
 * SQLite, and DatabaseSync merges two instances by uid.
 */
package com.ky.gamesdk.plugin.base.data

interface AccountDataSource {

    fun getAccountRecords(): List<AccountRecord>

    fun saveAccountRecord(record: AccountRecord)

    fun updateAccountPassword(userId: String, newPwd: String)

    fun deleteAccountPassword(userId: String)

    fun updateAccountAvatar(userId: String, avatar: String)

    fun getLastLoginRecord(): LoginRecord?

    fun getLoginRecords(): List<LoginRecord>

    fun saveLoginRecord(record: LoginRecord)

    fun deleteAllLoginRecords()

}
