/*
 * Robolectric tests for the web page screen and the version-upgrade service. page() opens
 * H5PageActivity through its starter and returns it with its WebView, whose shadow exposes the
 * chrome client, the web client and the "YYKit" JavaScript object, which bridge() calls by
 * reflection. upgrade() builds VersionUpgradeService with an APK uri and a version code and runs
 * one start command. The service keeps its current download id under the preference
 * VERSION_UPGRADE_DOWNLOAD_ID, which the tests read to find the queued request in the shadow
 * DownloadManager and then drive it with completion and package broadcasts.
 */
package com.ky.gamesdk.plugin.base

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.ky.gamesdk.plugin.base.service.VersionUpgradeService
import com.ky.gamesdk.plugin.base.ui.H5PageActivity
import com.ky.gamesdk.util.Preferences
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebAndUpgradeTest {

    private val url = "http://127.0.0.1/page.html"
    private val apk = "http://127.0.0.1/game.apk"
    /**
     * Robolectric's shadow of this DownloadManager keeps the enqueued requests, looked up by id
     * with getRequest.
     */
    private val downloads get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    @Before
    fun setUp() {
        fresh()
        login()
    }

    private fun page(): Pair<H5PageActivity, WebView> {
        H5PageActivity.starter(app, url)
        val screen = nextActivity<H5PageActivity>()
        return screen to screen.findViewById(R.id.web_view)
    }

    /**
     * startCommand(0, 1) passes flags 0 and start id 1; the controller is returned so tests can
     * reach the service through get().
     */
    private fun upgrade(data: String?, versionCode: Int = 5) = Robolectric.buildService(
        VersionUpgradeService::class.java,
        Intent().setData(data?.let(Uri::parse)).putExtra("VERSION_CODE", versionCode)
    ).create().startCommand(0, 1)

    /**
     * Calls the first declared method with that name, made accessible, so only String arguments
     * fit; an unknown name makes first throw NoSuchElementException.
     */
    private fun Any.bridge(name: String, vararg args: String) =
        javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)

    @Test
    fun pageLoadsAndItsBridgeAnswersUser() {
        val (_, web) = page()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals("UTF-8", web.settings.defaultTextEncodingName)
        // login stored userid u1 and sessionid s1, which come back as uid and sid inside the
        // server's result/error/data envelope.
        val user = shadowOf(web).getJavascriptInterface("YYKit").bridge("user")
        assertEquals("""{"result":0,"error":"ok","data":{"uid":"u1","sid":"s1"}}""", user)
    }

    @Test
    fun pageTitleProgressBackLinksBridgeToastAndClosing() {
        val (screen, web) = page()
        val chrome = shadowOf(web).webChromeClient!!
        chrome.onReceivedTitle(web, "Title")
        assertEquals("Title", screen.findViewById<TextView>(R.id.abc_title).text)
        val bar = screen.findViewById<ProgressBar>(R.id.abc_progress)
        // Below 100 the bar shows the progress value; at 100 it is hidden.
        chrome.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)

        val client = shadowOf(web).webViewClient!!
        // A same-host link stays in the WebView (false); a non-http scheme or another host is
        // handed to an activity with that uri (true).
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/next"))
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay"))
        assertEquals(Uri.parse("weixin://pay"), shadowOf(app).nextStartedActivity.data)
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"))
        assertEquals(Uri.parse("http://other.example/"), shadowOf(app).nextStartedActivity.data)

        // The toast is posted to the main looper, so it appears only after settle.
        shadowOf(web).getJavascriptInterface("YYKit").bridge("toast", "hello")
        settle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())

        // With two history entries, the title-bar back button goes back in the page, while the
        // system back key closes the screen.
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/next")
        screen.findViewById<View>(R.id.abc_back).performClick()
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)

        // Without a url the screen finishes during setup; a screen that is stopped also finishes.
        assertTrue(Robolectric.buildActivity(H5PageActivity::class.java).setup().get().isFinishing)
        H5PageActivity.starter(app, url)
        val intent = shadowOf(app).nextStartedActivity
        val stopped = Robolectric.buildActivity(H5PageActivity::class.java, intent).setup().stop().get()
        assertTrue(stopped.isFinishing)
    }

    @Test
    fun upgradeQueuesTheDownloadToTheAppsDownloadsFolder() {
        // The destination is in the app's external downloads folder, with a file name that ends in
        // the version code, here 5.
        upgrade(apk)
        val newId = Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID")
        val request = shadowOf(shadowOf(downloads).getRequest(newId))
        assertEquals(Uri.parse(apk), request.uri)
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "游戏-5.apk")
        assertEquals(Uri.fromFile(file), request.destination)
    }

    @Test
    fun upgradeReplacesInstallsAndStops() {
        // Download ids start at 1 on a device, at 0 here.
        downloads.enqueue(DownloadManager.Request(Uri.parse(apk)))
        // Each upgrade call first removes the download it queued before, so after the second call
        // the first request is gone.
        upgrade(apk)
        val first = Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID")
        val service = upgrade(apk)
        val second = Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID")
        assertNull(shadowOf(downloads).getRequest(first))

        // A failed download is removed, and the stored id becomes -1.
        shadowOf(shadowOf(downloads).getRequest(second)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, second))
        settle()
        assertNull(shadowOf(downloads).getRequest(second))
        assertEquals(-1, Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID"))

        upgrade(apk)
        val done = Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID")
        // A successful download starts the installer with the APK mime type.
        shadowOf(shadowOf(downloads).getRequest(done)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, done))
        settle()
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)

        // Adding another package is ignored; only this app's own package stops the service and
        // resets the id to -1.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")))
        settle()
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:${app.packageName}")))
        settle()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertEquals(-1, Preferences.getLong("VERSION_UPGRADE_DOWNLOAD_ID"))

        // When the APK for version 6 already exists, its file uri is handed straight to the
        // installer.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "游戏-6.apk").apply { writeText("apk") }
        upgrade(apk, 6)
        assertEquals(Uri.fromFile(file), shadowOf(app).nextStartedActivity.data)
        // Without a data uri the service stops itself.
        assertTrue(shadowOf(upgrade(null).get()).isStoppedBySelf)
    }
}
