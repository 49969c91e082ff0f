/*
 * Starts the gift screen through an implicit intent that setPackage limits to the app's own
 * package, and does nothing when hasBindMobileOrRealnameAuthGift() returns false.
 */
package com.ky.gamesdk.plugin.base.util

import android.app.Activity
import android.content.Intent
import com.ky.gamesdk.plugin.base.config.hasBindMobileOrRealnameAuthGift

/**
 * 游戏SDK礼包界面的action
 */
const val ACTION_GIFTS = "com.ky.gamesdk.action.GIFTS"

/**
 * 配置开启了认证礼包时，打开SDK的礼包界面
 */
fun startGiftsActivity(activity: Activity) {
    if (hasBindMobileOrRealnameAuthGift()) {
        activity.startActivity(Intent(ACTION_GIFTS).setPackage(activity.packageName))
    }
}
