/*
 * Chooses the labels and colours for the phone-binding and real-name screens from the cached user
 * profile, and switches to gift-promoting red text when the loaded game config turns on the auth
 * gift.
 */
package com.ky.gamesdk.plugin.base.config

import android.graphics.Color
import com.ky.gamesdk.plugin.base.PluginCache

/**
 * A bound mobile must have at least 7 characters, so that 12345678901 shows as 123****8901.
 */
fun getCellPhoneBindStateText(): String = PluginCache.userProfile.mobile.let {
    if (it.isNullOrEmpty()) {
        if (hasBindMobileOrRealnameAuthGift()) "绑定领取礼包" else "去绑定"
    } else {
        // Mask the middle digits of the bound mobile number
        it.replaceRange(3, 7, "****")
    }
}

fun getCellPhoneBindStateTextColor(): Int = PluginCache.userProfile.mobile.let {
    Color.parseColor(
        if (it.isNullOrEmpty()) {
            if (hasBindMobileOrRealnameAuthGift()) "#FF3C3C" else "#999999"
        } else {
            "#999999"
        }
    )
}

fun getBindCellPhoneButtonText(): String = if (hasBindMobileOrRealnameAuthGift()) "提交领取礼包" else "提交"

fun getRealnameAuthStateText(): String = if (PluginCache.userProfile.isRealnameAuth) {
    "已认证"
} else {
    if (hasBindMobileOrRealnameAuthGift()) "认证领取礼包" else "去认证"
}

fun getRealnameAuthStateTextColor(): Int = Color.parseColor(
    if (PluginCache.userProfile.isRealnameAuth) {
        "#999999"
    } else {
        if (hasBindMobileOrRealnameAuthGift()) "#FF3C3C" else "#999999"
    }
)

fun getSubmitRealnameAuthButtonText(): String = if (hasBindMobileOrRealnameAuthGift()) "提交领取礼包" else "提交"

/**
 * Stays false until GameConfigLoader has stored a config, so the plain texts show before loading
 * finishes.
 */
fun hasBindMobileOrRealnameAuthGift(): Boolean = GameConfigLoader.gameConfig?.authGiftConfig?.hasAuthGift == true
