/*
 * Colors the status bar on API 21 and up, either with a given color or with a fixed default. Older
 * versions keep their system bar unchanged.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

/**
 * 设置状态栏的颜色
 * @receiver Activity
 * @param color Int
 */
fun Activity.setStatusBarColor(color: Int) {
    // Window.statusBarColor exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.apply {
            // The status bar color is drawn only once the window owns the system bar backgrounds,
            // so this flag is added before the color is set.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }
}

/**
 * 设置状态栏默认的颜色
 * @receiver Activity
 */
fun Activity.setDefaultStatusBarColor() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.parseColor("#2F2F2F")
        }
    }
}
