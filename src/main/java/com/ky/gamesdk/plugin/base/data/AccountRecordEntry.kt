/*
 * Table and column names for saved accounts, shared by the data source's SQL, its content values
 * and the cursor factory.
 */
package com.ky.gamesdk.plugin.base.data

class AccountRecordEntry {
    companion object {
        const val TABLE_NAME = "logged_user"

        //uid
        const val COLUMN_UID = "uid"

        //用户名
        const val COLUMN_USERNAME = "username"

        //密码
        const val COLUMN_PASSWORD = "pwd"

        //头像
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_APP_NAME = "app_name"

        //登录时间
        const val COLUMN_LOGIN_TIME = "logged_time"
    }
}
