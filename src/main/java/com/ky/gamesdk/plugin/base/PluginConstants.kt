/*
 * Shared string keys: SMS type values, storage keys for auto-login and for the birth and reminder
 * timestamps, and an application id.
 */
package com.ky.gamesdk.plugin.base

const val SMS_NORMAL = "notice"
const val SMS_MOBILE_LOGIN = "phonelogin"
const val SMS_FIND_PWD = "findpwd"
const val SMS_BIND_MOBILE = "bind"
const val SMS_ALTER_PWD = "editpwd"
const val SMS_ALTER_MOBILE = "changemobile"
const val PREF_KEY_AUTO_LOGIN_ENABLED = "AUTO_LOGIN_ENABLED"
const val KEY_BIRTH_SHOWED = "BIRTH_SHOWED"
const val KEY_LAST_REMIND_BINDING_MOBILE_TIME = "LAST_REMIND_BINDING_MOBILE_TIME"
const val KEY_LAST_REMIND_REALNAME_AUTH_TIME = "LAST_REMIND_REALNAME_AUTH_TIME"
const val XIAO_XIN_APPLICATION_ID = "com.kuaiyou.assistant"
