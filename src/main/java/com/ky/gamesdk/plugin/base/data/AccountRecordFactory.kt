/*
 * Builds AccountRecord values in two ways: from a database cursor row, decoding the stored
 * password, or from a profile or raw fields. The second way stamps the host app name and the
 * current time. Columns are found by name, so the order of columns in a row does not matter.
 */
package com.ky.gamesdk.plugin.base.data

import android.database.Cursor

import com.ky.gamesdk.internal.Encipher
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.UserProfile
import com.ky.gamesdk.util.getAppName

fun AccountRecord(c: Cursor): AccountRecord {
    val uid = c.getString(c.getColumnIndex(AccountRecordEntry.COLUMN_UID))
    val username = c.getString(c.getColumnIndex(AccountRecordEntry.COLUMN_USERNAME))
    val cipherPwd = c.getString(c.getColumnIndex(AccountRecordEntry.COLUMN_PASSWORD))
    // A null or empty column gives an empty password without calling decryptPassword, which
    // matches how empty and deleted passwords are stored.
    val pwd = if (cipherPwd.isNullOrEmpty()) "" else Encipher.decryptPassword(cipherPwd)
    return AccountRecord(
            uid = uid,
            username = username,
            pwd = pwd,
            avatar = c.getString(c.getColumnIndex(AccountRecordEntry.COLUMN_AVATAR)),
            app = c.getString(c.getColumnIndex(AccountRecordEntry.COLUMN_APP_NAME)),
            loginTime = c.getLong(
                    c.getColumnIndex(
                            AccountRecordEntry.COLUMN_LOGIN_TIME
                    )
            )
    )
}

/**
 * Delegates to the four-field overload below, which fills in the app and the login time.
 */
fun AccountRecord(userProfile: UserProfile, pwd: String): AccountRecord {
    return AccountRecord(
            uid = userProfile.userId,
            username = userProfile.username,
            pwd = pwd,
            avatar = userProfile.avatar
    )
}

/**
 * loginTime is the current wall-clock millis, so once saved the record sorts first in
 * getAccountRecords.
 */
fun AccountRecord(uid: String, username: String, pwd: String, avatar: String?): AccountRecord {
    return AccountRecord(
            uid = uid,
            username = username,
            pwd = pwd,
            avatar = avatar,
            app = PluginHostCompat.context.getAppName(),
            loginTime = System.currentTimeMillis()
    )
}
