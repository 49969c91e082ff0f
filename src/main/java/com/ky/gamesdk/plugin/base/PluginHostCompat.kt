/*
 * Singleton adapter that exposes PluginHostCall to plugin code by forwarding every member to a
 * PluginHost built by PluginHostFactory. Properties read through to the host on each access
 * instead of caching values. It adds two helpers: emulator detection on the host context and the
 * main activity's current orientation. Logout.kt calls logout and onExitGame here after clearing
 * PluginCache.
 */
package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

import com.ky.gamesdk.UserInfo
import com.ky.gamesdk.internal.floater.Floater
import com.ky.gamesdk.internal.plugin.PluginHost
import com.ky.gamesdk.internal.plugin.PluginHostFactory
import com.ky.gamesdk.internal.stats.EventStats
import com.ky.gamesdk.util.isEmulator

object PluginHostCompat : PluginHostCall {

    /**
     * Created once, on first access to this object; an exception from the factory surfaces as an
     * initialization error of PluginHostCompat.
     */
    private val mPluginHostImpl: PluginHost = PluginHostFactory.newInstance().create()

    val isEmulator: Boolean
        get() = context.isEmulator()

    override val context: Context
        get() = mPluginHostImpl.context

    override val appId: Int
        get() = mPluginHostImpl.appId

    override val appKey: String
        get() = mPluginHostImpl.appKey

    override val channelId: String
        get() = mPluginHostImpl.channelId

    override val mainActivity: Activity?
        get() = mPluginHostImpl.mainActivity

    override fun onNewRegisterUser() = mPluginHostImpl.onNewRegisterUser()

    override fun onLoginSuccess(userInfo: UserInfo) = mPluginHostImpl.onLoginSuccess(userInfo)

    override fun onLoginFailed() = mPluginHostImpl.onLoginFailed()

    override fun onPayFailed(message: String) = mPluginHostImpl.onPayFailed(message)

    override fun onPaySuccess(amount: Int) = mPluginHostImpl.onPaySuccess(amount)

    override fun onRealnameAuthSuccess(age: Int, dispatch: Boolean) =
        mPluginHostImpl.onRealnameAuthSuccess(age, dispatch)

    override fun setFloaterImpl(floater: Floater) = mPluginHostImpl.setFloaterImpl(floater)

    override fun updateFloater() = mPluginHostImpl.updateFloater()

    override fun toggleFloater() = mPluginHostImpl.toggleFloater()

    override fun addEventStats(stats: EventStats) = mPluginHostImpl.addEventStats(stats)

    /**
     * The interface's logout maps to the host's onLogout.
     */
    override fun logout() = mPluginHostImpl.onLogout()

    override fun onExitGame() = mPluginHostImpl.onExitGame()

    /**
     * Returns portrait whenever mainActivity or any link in the chain is null, so callers always
     * get a non-null Int.
     */
    fun getGameActivityOrientation() = mainActivity?.resources?.configuration?.orientation
        ?: Configuration.ORIENTATION_PORTRAIT

}
