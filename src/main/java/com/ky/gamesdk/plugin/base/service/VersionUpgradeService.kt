/*
 * Downloads an update APK through the system DownloadManager, hands it to the installer, and stops
 * once this app's package is installed again. onStartCommand passes the intent's data URI and its
 * VERSION_CODE extra to startDownload. startDownload either installs a file already saved for that
 * version or enqueues a download and keeps its id in Preferences. Two receivers registered in
 * onCreate carry the flow on: one installs or discards the finished download, and the other
 * removes it and stops the service. The stored id is set to -1 when a task fails, cannot be found,
 * or its package is installed.
 */
package com.ky.gamesdk.plugin.base.service

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.ktx.startInstallApp
import com.ky.gamesdk.util.Preferences
import com.ky.gamesdk.util.getAppName
import java.io.File

/**
 * 版本升级服务用于提交下载任务
 */
class VersionUpgradeService : Service() {

    companion object {
        private const val TAG = "VersionUpgradeService"
        private const val KEY_DOWNLOAD_ID = "VERSION_UPGRADE_DOWNLOAD_ID"
    }

    private lateinit var mDownloadManager: DownloadManager

    private val mAppName: String by lazy { PluginHostCompat.context.getAppName() }

    /**
     * Looks up the finished download by the id in the broadcast, and an id with no matching row
     * clears the stored id. Statuses other than successful or failed are ignored.
     */
    private val mDownloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            val query = DownloadManager.Query().setFilterById(id)
            val cursor = mDownloadManager.query(query)
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                Preferences.putLong(KEY_DOWNLOAD_ID, -1)
                return
            }
            val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val status = cursor.getInt(statusColumn)
            cursor.close()
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 开始安装
                    val uri = mDownloadManager.getUriForDownloadedFile(id)
                    // When there is no URI, nothing is installed and the stored id is kept.
                    if (uri == null) {
                        return
                    }
                    startInstallApp(PluginHostCompat.context, uri)
                }
                DownloadManager.STATUS_FAILED -> {
                    mDownloadManager.remove(id)
                    Preferences.putLong(KEY_DOWNLOAD_ID, -1)
                }
            }
        }
    }

    private val mAppInstallBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val uri = intent.data ?: return
            // For package broadcasts the scheme-specific part is the package name, so only an
            // install of this app's own package goes on.
            val ssp = uri.encodedSchemeSpecificPart ?: return
            if (ssp != packageName) {
                return
            }
            val id = Preferences.getLong(KEY_DOWNLOAD_ID)
            // Removing the task also deletes its downloaded file.
            mDownloadManager.remove(id)
            Preferences.putLong(KEY_DOWNLOAD_ID, -1)
            stopSelf()// 应用已经安装完毕，退出服务
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Both receivers use the manager, so it must be set before they are registered.
        mDownloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        registerReceiver(
            mDownloadCompleteReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        registerReceiver(mAppInstallBroadcastReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mDownloadCompleteReceiver)
        unregisterReceiver(mAppInstallBroadcastReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a data URI there is nothing to download, so the service stops.
        if (intent?.data == null) {
            stopSelf()
        } else {
            startDownload(intent.data!!, intent.getIntExtra("VERSION_CODE", -1))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startDownload(uri: Uri, versionCode: Int) {
        // A missing VERSION_CODE (-1) skips this check and always downloads. Example: version 12
        // looks for <app name>-12.apk in the app's external Downloads directory and, if the file
        // exists, installs it without enqueuing anything.
        if (versionCode > 0 && getDestinationFile(versionCode).exists()) {
            // 更新的apk已存在，直接安装
            startInstallApp(PluginHostCompat.context, getDestinationFile(versionCode))
            return
        }
        val id = Preferences.getLong(KEY_DOWNLOAD_ID)
        // Ids of 0 or less, such as the -1 value, mean that no earlier task exists.
        if (id > 0) {
            // 删除先前的下载任务
            mDownloadManager.remove(id)
        }
        // The download is saved at the versioned path, so a later call for the same version finds
        // it. Its notification stays visible and uses the host app's name as the title.
        val request = DownloadManager.Request(uri)
            .setDestinationUri(getDestinationUri(versionCode))
            .setTitle(mAppName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        val downloadId = mDownloadManager.enqueue(request)
        Preferences.putLong(KEY_DOWNLOAD_ID, downloadId)
    }

    private fun getDestinationUri(versionCode: Int): Uri {
        return Uri.fromFile(getDestinationFile(versionCode))
    }

    private fun getDestinationFile(versionCode: Int): File {
        // Each version code maps to one fixed file name under the app's external Downloads
        // directory.
        val path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return File(path, "$mAppName-$versionCode.apk")
    }

}
