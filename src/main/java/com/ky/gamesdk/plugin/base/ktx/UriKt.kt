/*
 * Reads everything at a uri into memory through the context's content resolver.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import android.net.Uri

fun Uri.toBytes(ctx:Context): ByteArray? {
    return try {
        // A null stream fails the !! check and lands in the catch. use closes the stream even when
        // reading throws.
        ctx.contentResolver.openInputStream(this)!!.use { it.readBytes() }
    } catch (e: Exception) {
        // 打开或读取失败时返回null
        null
    }
}
