/*
 * What the plugin needs from its host: identity (context, app id and key, channel), the main
 * activity, and callbacks for registration, login, payment, real-name auth, floater control, event
 * stats, logout and exit. PluginHostCompat implements it by delegation.
 */
package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.content.Context

import com.ky.gamesdk.UserInfo
import com.ky.gamesdk.internal.floater.Floater
import com.ky.gamesdk.internal.stats.EventStats

interface PluginHostCall {

    val context: Context

    val appId: Int

    val appKey: String

    val channelId: String

    val mainActivity: Activity?

    fun onNewRegisterUser()

    fun onLoginSuccess(userInfo: UserInfo)

    fun onLoginFailed()

    fun onPayFailed(message: String)

    fun onPaySuccess(amount: Int)

    fun onRealnameAuthSuccess(age: Int, dispatch: Boolean)

    fun setFloaterImpl(floater: Floater)

    fun updateFloater()

    fun toggleFloater()

    fun addEventStats(stats: EventStats)

    fun logout()

    fun onExitGame()
}
