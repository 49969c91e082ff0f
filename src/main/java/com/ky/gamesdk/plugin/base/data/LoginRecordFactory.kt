/*
 * Builds LoginRecord values either from a row of the login table or from a user profile at login
 * time.
 */
package com.ky.gamesdk.plugin.base.data

import android.database.Cursor

import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.UserProfile

/**
 * Each column is read by name, and a NULL mobile comes back as null.
 */
fun LoginRecord(c: Cursor): LoginRecord {
    return LoginRecord(
            uid = c.getString(c.getColumnIndex(LoginRecordEntry.COLUMN_UID)),
            sessionId = c.getString(c.getColumnIndex(LoginRecordEntry.COLUMN_SESSION_ID)),
            username = c.getString(c.getColumnIndex(LoginRecordEntry.COLUMN_USERNAME)),
            mobile = c.getString(c.getColumnIndex(LoginRecordEntry.COLUMN_MOBILE)),
            appId = c.getInt(c.getColumnIndex(LoginRecordEntry.COLUMN_APP_ID)),
            loginTime = c.getLong(c.getColumnIndex(LoginRecordEntry.COLUMN_LOGIN_TIME))
    )
}

/**
 * appId comes from the host and loginTime is now, so once saved this is normally the record
 * getLastLoginRecord returns.
 */
fun LoginRecord(userProfile: UserProfile): LoginRecord {
    return LoginRecord(
            uid = userProfile.userId,
            sessionId = userProfile.sessionId,
            username = userProfile.username,
            mobile = userProfile.mobile,
            appId = PluginHostCompat.appId,
            loginTime = System.currentTimeMillis()
    )
}
