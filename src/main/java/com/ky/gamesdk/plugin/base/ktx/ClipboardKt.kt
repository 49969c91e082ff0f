/*
 * Copies a string to the system clipboard as a plain-text clip with no label.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyText(text:String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(null, text)
    try {
        // If the clipboard rejects the clip, the user sees a failure toast instead of the app
        // crashing.
        clipboard.primaryClip = clip
    }catch (e:Exception){
        toast("复制失败")
    }
}
