/*
 * Checks whether a package is installed and opens the system installer for an APK given as a file
 * or a uri.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ky.gamesdk.util.getUriForFile
import java.io.File

fun Context.isInstalledApp(packageName: String): Boolean =
        try {
            // getApplicationInfo throws for an unknown package, and any exception is read as not
            // installed.
            packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }

fun startInstallApp(ctx: Context, file: File) {
    // A missing file is ignored silently. An existing file is turned into a uri through
    // getUriForFile and passed on.
    if (file.exists()) startInstallApp(ctx, getUriForFile(ctx, file))
}

fun startInstallApp(ctx: Context, uri: Uri) {
    ctx.startActivity(Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The read grant lets the installer open the uri, and NEW_TASK lets a non-activity context
        // start it.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    })
}
