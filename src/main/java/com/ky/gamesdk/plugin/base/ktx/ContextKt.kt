/*
 * Launches another installed app by its package name from any kind of context.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import android.content.Intent

/**
 * 尝试打开指定应用
 * @receiver Context
 * @param packageName String
 */
fun Context.openApp(packageName: String) {
    // A package that is not installed, or has no launcher entry, yields no intent, so nothing
    // happens.
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
    // NEW_TASK lets a non-activity context start the activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}
