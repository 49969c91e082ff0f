// Stand-ins for the game SDK's utilities, which host this plug-in and are not in this repository.
package com.ky.gamesdk.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Process
import android.util.Log
import com.ky.gamesdk.internal.plugin.PluginHost
import java.io.File

object Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun err(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

/** Kept in the host application's SharedPreferences. */
object Preferences {
    private fun prefs() = PluginHost.currentApplication().getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE)

    fun putLong(key: String, value: Long) {
        prefs().edit().putLong(key, value).apply()
    }

    fun getLong(key: String): Long = prefs().getLong(key, 0L)
}

fun Context.isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.contains("emulator")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for")
        || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"

fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

fun Context.hasRWExternalStoragePermission(): Boolean =
    listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).all {
        checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }

/** A file uri; the SDK's own file provider is not part of this stand-in. */
fun getUriForFile(ctx: Context, file: File): Uri = Uri.fromFile(file)

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
