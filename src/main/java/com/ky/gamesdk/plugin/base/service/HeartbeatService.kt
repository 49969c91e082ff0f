/*
 * Runs a one-minute heartbeat that reports the seconds played since the last accepted report and
 * answers the server's reply codes by opening notice screens. The service owns a HandlerThread,
 * and its handler runs this object as a Runnable. onStartCommand creates the thread once,
 * delayPing schedules the next run, run sends a blocking heartbeat, and handling the reply
 * schedules the one after. App lifecycle callbacks stop the chain in the background, sending one
 * asynchronous duration report, and restart it in the foreground. mStartTime is shared by all
 * these paths and is reset after a successful reply, so the next report covers only new time.
 */
package com.ky.gamesdk.plugin.base.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import com.ky.gamesdk.internal.AppLifecycleObserver
import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.internal.HeartbeatResp
import com.ky.gamesdk.plugin.base.internal.httpApi
import com.ky.gamesdk.plugin.base.ui.AccountNotifyActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindCase
import com.ky.gamesdk.util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeartbeatService : Service(), Runnable, AppLifecycleObserver.OnAppLifecycleChangeListener {

    companion object {
        private const val TAG = "HeartbeatService"
        /**
         * Written from the main thread (onCreate, onForeground), from the worker thread (ping) and
         * from the report callback, so every read sees the latest value.
         */
        @Volatile
        var mStartTime = 0L
        private const val INTERVAL = 60 * 1000L

        @JvmStatic
        fun starter(ctx: Context) {
            val intent = Intent(ctx, HeartbeatService::class.java)
            ctx.startService(intent)
        }

        /**
         * Sends the current duration without blocking and resets mStartTime only when the reply is
         * successful, has a body and carries code 0.
         */
        fun reportPlayDuration() {
            if (PluginCache.userProfileOrNull == null) {
                return
            }
            val call = httpApi.reportPlayDuration(duration = getPlayDuration())
            call.enqueue(object : Callback<ApiResponse<Any?>> {
                override fun onFailure(call: Call<ApiResponse<Any?>>, tr: Throwable) {
                    // A failed report keeps the start time, so the next report covers this time too.
                    tr.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ApiResponse<Any?>>,
                    resp: Response<ApiResponse<Any?>>,
                ) {
                    if (call.isCanceled) {
                        return
                    }
                    if (!resp.isSuccessful) {
                        return
                    }
                    val body = resp.body()
                    if (body == null) {
                        return
                    }
                    if (body.code != 0) {
                        return
                    }
                    // A report taken, with or without data, starts the count anew.
                    mStartTime = System.currentTimeMillis()
                }
            })
        }

        /**
         * Whole seconds since mStartTime, truncated: 90,500 ms elapsed gives 90.
         */
        private fun getPlayDuration(): Int {
            return ((System.currentTimeMillis() - mStartTime) / 1000).toInt()
        }
    }

    /**
     * The handler runs run() on this thread, which keeps the blocking execute() in ping off the
     * main thread.
     */
    private var mHandlerThread: HandlerThread? = null
    private var mWorkHandler: Handler? = null
    /**
     * Each visitor reminder opens at most once per service instance, and onDestroy clears both
     * flags.
     */
    private var mShowFCMRemind40 = false
    private var mShowFCMRemind50 = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mStartTime = System.currentTimeMillis()
        AppLifecycleObserver.registerListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLifecycleObserver.unregisterListener(this)
        mWorkHandler?.removeCallbacks(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHandlerThread?.quitSafely()
        } else {
            mHandlerThread?.quit()
        }
        mShowFCMRemind40 = false
        mShowFCMRemind50 = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated starts reuse the same thread and only restart the one-minute countdown.
        if (mHandlerThread == null) {
            val ht = HandlerThread("HeartbeatService")
            ht.start()
            mHandlerThread = ht
            mWorkHandler = Handler(ht.looper)
        }
        delayPing()
        // After killing the service, the system does not recreate it, so a new starter call is
        // needed.
        return Service.START_NOT_STICKY
    }

    override fun run() {
        // Without a profile the chain ends: stopSelf leads to onDestroy, which quits the thread.
        if (PluginCache.userProfileOrNull == null) {
            stopSelf()
            return
        }
        ping()
    }

    override fun onForeground() {
        // Counting restarts from now, so time spent in the background is not included in the next
        // heartbeat.
        mStartTime = System.currentTimeMillis()
        delayPing()
    }

    override fun onBackground() {
        // Cancels the pending run so that no heartbeat is sent while the app is in the background.
        mWorkHandler?.removeCallbacks(this)
        reportPlayDuration()
    }

    private fun ping() {
        try {
            val call = httpApi.heartbeat(duration = getPlayDuration())
            val response = call.execute()
            // An HTTP error or a missing body keeps mStartTime, so the heartbeat one minute later
            // reports the longer duration.
            if (!response.isSuccessful || response.body() == null) {
                delayPing()
                return
            }
            val body = response.body()!!
            handleResponse(body)
            // Reset after any body arrives, whatever its code; handleResponse has already
            // scheduled the next ping.
            mStartTime = System.currentTimeMillis()
        } catch (e: Exception) {
            // Network or parsing exceptions also lead to a retry after one interval.
            delayPing()
        }
    }

    private fun handleResponse(resp: ApiResponse<HeartbeatResp>) {
        val message = resp.message
        // Codes not listed open nothing but still reschedule below. 2303 opens the account notice
        // without the exit option; 1037, 2301 and 2302 open it with that option.
        when (resp.code) {
            1037 -> showAccountNotify(message)
            1503 -> {
                Logger.debug(TAG, "弹出未成年下线通知")
                FCMRemindActivity.starter(
                    PluginHostCompat.context,
                    FCMRemindCase.MINOR_OVER_DURATION_LIMIT,
                    message
                )
            }
            1504 -> {
                // Missing data or a missing duration counts as 0, which matches none of the ranges
                // below, so nothing opens.
                val playDuration = resp.data?.playDuration ?: 0
                handleVisitorPlayDuration(playDuration)
            }

            2301, 2302 -> showAccountNotify(message)
            2303 -> showAccountNotify(message, false)
        }
        delayPing()
    }

    private fun handleVisitorPlayDuration(playDuration: Int) {
        // Example: 2700 falls in the first range and opens the reminder only on the first such
        // heartbeat. 3600 or more opens the over-limit screen on every heartbeat, and anything
        // below 2400 opens nothing.
        when (playDuration) {
            in 2400 until 3000 -> {
                // 40分钟提醒
                Logger.debug(TAG, "mShowFCMRemind40 = ${mShowFCMRemind40}")
                if (!mShowFCMRemind40) {
                    mShowFCMRemind40 = true
                    FCMRemindActivity.starter(
                        PluginHostCompat.context,
                        FCMRemindCase.VISITOR_IN_DURATION_LIMIT
                    )
                }
            }
            in 3000 until 3600 -> {
                // 50分钟提醒
                Logger.debug(TAG, "mShowFCMRemind50 = ${mShowFCMRemind50}")
                if (!mShowFCMRemind50) {
                    mShowFCMRemind50 = true
                    FCMRemindActivity.starter(
                        PluginHostCompat.context,
                        FCMRemindCase.VISITOR_IN_DURATION_LIMIT
                    )
                }
            }
            in 3600..Int.MAX_VALUE -> {
                // 60分钟 禁止游戏
                FCMRemindActivity.starter(
                    PluginHostCompat.context,
                    FCMRemindCase.VISITOR_OVER_DURATION_LIMIT
                )
            }
        }
    }

    private fun showAccountNotify(message: String, showExit: Boolean = true) {
        AccountNotifyActivity.starter(PluginHostCompat.context, message, showExit)
    }

    // A pending ping is replaced, so only one heartbeat chain runs
    private fun delayPing() {
        mWorkHandler?.removeCallbacks(this)
        mWorkHandler?.postDelayed(this, INTERVAL)
    }

}
