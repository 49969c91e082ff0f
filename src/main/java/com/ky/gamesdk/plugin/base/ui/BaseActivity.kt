/*
 * Base screen that applies the cutout mode and, for themes that are not translucent, paints a
 * white status bar with dark icons. As a CallSupervisor, it keeps every Retrofit Call passed to
 * superviseCall and cancels the ones still live in onDestroy.
 */
package com.ky.gamesdk.plugin.base.ui

import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.ky.gamesdk.plugin.base.CallSupervisor
import com.ky.gamesdk.plugin.base.ktx.adaptiveCutoutMode
import retrofit2.Call

/**
 * 基础Activity，处理了全面屏适配的状态栏沉浸
 *
 */
open class BaseActivity: LogoutAwareActivity(), CallSupervisor {

    private val mCalls: MutableList<Call<*>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adaptiveCutoutMode()
        theme?.let {
            // A theme that lacks windowIsTranslucent reads as false, so that screen gets the white
            // status bar.
            val typedArray: TypedArray = it.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
            val translucent = typedArray.getBoolean(0, false)
            typedArray.recycle()

            if (!translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.let {
                    // statusBarColor takes effect only while the window draws the system bar
                    // backgrounds, which needs API 21 or later.
                    it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    it.statusBarColor = Color.WHITE
                }
            }

            if (!translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val oldUIVisibility = window.decorView.systemUiVisibility
                // The OR keeps the existing visibility flags; the light status bar flag (API 23
                // and later) turns the icons dark so they stay visible on white.
                val newUIVisibility = oldUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.decorView.systemUiVisibility = newUIVisibility
            }
        }
    }

    /**
     * Returns the same call, so a request can be wrapped where it is made, as in
     * superviseCall(call).enqueue(...).
     */
    override fun <T : Any> superviseCall(call: Call<T>): Call<T> {
        mCalls.add(call)
        return call
    }

    override fun onDestroy() {
        mCalls.forEach {
            // Calls that are already cancelled are skipped, and cancelling happens before
            // super.onDestroy.
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        super.onDestroy()
    }
}
