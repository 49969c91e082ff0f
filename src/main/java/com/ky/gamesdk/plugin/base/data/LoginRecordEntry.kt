/*
 * Table and column names for login history. The login time column has the same name as in the
 * account table, and both are sorted newest first.
 */
package com.ky.gamesdk.plugin.base.data

class LoginRecordEntry {
    companion object {
        const val TABLE_NAME = "logged_records"

        //uid
        const val COLUMN_UID = "uid"

        //会话ID
        const val COLUMN_SESSION_ID = "session_id"

        //用户名
        const val COLUMN_USERNAME = "username"

        //手机号
        const val COLUMN_MOBILE = "mobile"

        //应用ID
        const val COLUMN_APP_ID = "app_id"

        //登录时间
        const val COLUMN_LOGIN_TIME = "logged_time"
    }
}
