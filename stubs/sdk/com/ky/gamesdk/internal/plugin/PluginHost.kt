// Stand-in for the game SDK's plug-in host, which loads this plug-in and is not in this
// repository. It records every callback it gets, in order, in PluginHost.callbacks.
package com.ky.gamesdk.internal.plugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ky.gamesdk.UserInfo
import com.ky.gamesdk.internal.AppLifecycleObserver
import com.ky.gamesdk.internal.LogoutAwareObservable
import com.ky.gamesdk.internal.floater.Floater
import com.ky.gamesdk.internal.stats.EventStats
import java.util.concurrent.CopyOnWriteArrayList

class PluginHostFactory {

    fun create(): PluginHost = PluginHost()

    companion object {
        @JvmStatic
        fun newInstance() = PluginHostFactory()
    }
}

class PluginHost {

    private var mHooked: Application? = null
    private var mResumed: Activity? = null

    /** The running Application; the activity lifecycle is hooked on first use of each one. */
    val context: Context
        get() {
            val app = currentApplication()
            if (app !== mHooked) {
                mHooked = app
                mResumed = null
                app.registerActivityLifecycleCallbacks(mLifecycle)
                AppLifecycleObserver.attach(app)
            }
            return app
        }

    val appId: Int
        get() = System.getProperty("sdk.appId", "1001").toInt()

    val appKey: String
        get() = System.getProperty("sdk.appKey", "stub-app-key")

    val channelId: String
        get() = System.getProperty("sdk.channelId", "0")

    /** The activity last resumed, until it is destroyed. */
    val mainActivity: Activity?
        get() {
            context
            return mResumed
        }

    fun onNewRegisterUser() = record("onNewRegisterUser()")

    fun onLoginSuccess(userInfo: UserInfo) = record("onLoginSuccess()")

    fun onLoginFailed() = record("onLoginFailed()")

    fun onPayFailed(message: String) = record("onPayFailed($message)")

    fun onPaySuccess(amount: Int) = record("onPaySuccess($amount)")

    fun onRealnameAuthSuccess(age: Int, dispatch: Boolean) = record("onRealnameAuthSuccess($age, $dispatch)")

    fun setFloaterImpl(floater: Floater) = record("setFloaterImpl()")

    fun updateFloater() = record("updateFloater()")

    fun toggleFloater() = record("toggleFloater()")

    fun addEventStats(stats: EventStats) = record("addEventStats()")

    fun onLogout() {
        record("onLogout()")
        LogoutAwareObservable.notifyLogout()
    }

    fun onExitGame() = record("onExitGame()")

    private fun record(call: String) {
        callbacks += call
    }

    private val mLifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            mResumed = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (mResumed === activity) mResumed = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    init {
        context
    }

    companion object {
        /** Every host callback, in the order the plug-in made them. */
        @JvmField
        val callbacks: MutableList<String> = CopyOnWriteArrayList()

        internal fun currentApplication(): Application = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
    }
}
