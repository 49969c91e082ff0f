/*
 * Covers the plug-in's base library under Robolectric: the bridge to the host, the session cache,
 * calls tied to a lifecycle owner, the loading widgets, context and activity extensions, ApiResult
 * handlers and Glide image loading. Fragment transactions and image loads finish after the call
 * returns, so tests settle or wait with idleUntil before asserting. The host bridge is checked
 * through PluginHost.callbacks, which records one entry per forwarded call.
 */
package com.ky.gamesdk.plugin.base

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ky.gamesdk.UserInfo
import com.ky.gamesdk.internal.api.ApiResult
import com.ky.gamesdk.internal.floater.Floater
import com.ky.gamesdk.internal.plugin.PluginHost
import com.ky.gamesdk.internal.stats.EventStats
import com.ky.gamesdk.plugin.base.internal.httpApi
import com.ky.gamesdk.plugin.base.ktx.*
import com.ky.gamesdk.plugin.base.ui.BaseActivity
import com.ky.gamesdk.plugin.base.ui.BaseFragment
import com.ky.gamesdk.plugin.base.ui.ComponentPresenter
import com.ky.gamesdk.plugin.base.ui.LoadIndicatorDialog
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.plugin.base.widget.indicator.LoadingIndicator
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    /**
     * An activity that is also the dialog's cancel listener, so the test can see a cancel reach
     * the owning activity when no other listener is set.
     */
    class CancelAwareActivity : FragmentActivity(), LoadIndicatorDialog.OnCancelListener {
        var cancelled = false
        override fun onCancel(dialog: DialogInterface) {
            cancelled = true
        }
    }

    @Before
    fun setUp() {
        fresh()
    }

    /**
     * setup takes the activity through create, start and resume.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Glide loads into a view once it knows its size. */
    private fun imageView(screen: Context) = ImageView(screen).apply { layoutParams = android.view.ViewGroup.LayoutParams(8, 8) }

    /**
     * A real 4 by 4 PNG in the cache, so loads succeed and the decoded width can be checked as 4.
     */
    private fun picture() = File(app.cacheDir, "p.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun hostBridgeForwardsIdentityAndEveryCallback() {
        assertSame(app, PluginHostCompat.context)
        assertEquals(Triple(1001, "stub-app-key", "0"), Triple(PluginHostCompat.appId, PluginHostCompat.appKey, PluginHostCompat.channelId))
        with(PluginHostCompat) {
            // Each call is forwarded once and in order; logout is recorded on the host side as
            // onLogout.
            onNewRegisterUser(); onLoginSuccess(UserInfo()); onLoginFailed(); onPayFailed("no"); onPaySuccess(6)
            setFloaterImpl(object : Floater {}); updateFloater(); toggleFloater(); addEventStats(EventStats()); logout(); onExitGame()
        }
        assertEquals(listOf("onNewRegisterUser()", "onLoginSuccess()", "onLoginFailed()", "onPayFailed(no)", "onPaySuccess(6)",
            "setFloaterImpl()", "updateFloater()", "toggleFloater()", "addEventStats()", "onLogout()", "onExitGame()"), PluginHost.callbacks)
        assertFalse(PluginHostCompat.isEmulator)
        // A fingerprint starting with generic makes isEmulator report true.
        ShadowBuild.setFingerprint("generic/sdk/generic")
        assertTrue(PluginHostCompat.isEmulator)
        assertEquals(Configuration.ORIENTATION_PORTRAIT, PluginHostCompat.getGameActivityOrientation())
        // After the switch to landscape qualifiers a new activity is created, and the reported
        // orientation then follows it.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        activity()
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, PluginHostCompat.getGameActivityOrientation())
    }

    @Test
    fun sessionCacheHoldsTheProfileAndFlagsUntilCleaned() {
        val profile = login()
        // The cache holds the very instance that login returned.
        assertSame(profile, PluginCache.userProfile)
        assertFalse(profile.isNewRegister)
        // UserProfile equality ignores sessionId and balance and its hash ignores mobile, while a
        // different userId makes two profiles unequal.
        assertEquals(profile, profile.copy(sessionId = "other", balance = "9"))
        assertEquals(profile.hashCode(), profile.copy(mobile = "1").hashCode())
        assertNotEquals(profile, profile.copy(userId = "u2"))
        for ((value, isNew) in listOf(1 to true, 2 to false)) {
            // isnewuser 1 parses to a new registration and 2 does not.
            val json = """{"userid":"u","sessionid":"s","username":"n","is_open_addiction":0,"sum_duration":0,"sumchargemoney":"0","vip_grade":"0","amount":"0","isnewuser":$value}"""
            assertEquals(isNew, com.google.gson.Gson().fromJson(json, UserProfile::class.java).isNewRegister)
        }
        assertFalse(PluginCache.isFirstAlterPassword)
        PluginCache.isFirstAlterPassword = true
        assertTrue(PluginCache.isFirstAlterPassword)
        // clean drops the profile, so userProfileOrNull gives null, and it also resets the
        // password flag.
        PluginCache.clean()
        assertNull(PluginCache.userProfileOrNull)
        assertFalse(PluginCache.isFirstAlterPassword)
    }

    @Test
    fun supervisedCallsAreCancelledWhenTheirOwnerGoes() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val fragment = BaseFragment()
        screen.get().replaceFragment(android.R.id.content, fragment)
        // Settling commits the fragment transaction before any call is tied to the fragment.
        settle()
        // Three calls that are created but never executed, one for each kind of owner.
        val calls = List(3) { httpApi.checkTrial() }
        screen.get().superviseCall(calls[0])
        fragment.superviseCall(calls[1])
        val presenter = ComponentPresenter()
        presenter.superviseCall(calls[2])
        assertFalse(calls.any { it.isCanceled })
        // Clearing the presenter cancels only its own call; destroying the activity then cancels
        // both the activity's call and the fragment's.
        presenter.onClear()
        assertTrue(calls[2].isCanceled)
        screen.destroy()
        assertTrue(calls.all { it.isCanceled })
    }

    @Test
    fun loadingButtonAndLoadIndicatorDialog() {
        val button = LoadingButton(activity())
        // Child 0 is the progress view and child 1 is the label.
        val label = button.getChildAt(1) as TextView
        button.setText("Go")
        button.setTextSize(20)
        assertEquals("Go", label.text)
        button.showLoading()
        // While loading, the button is disabled and the label is swapped for the progress view;
        // hideLoading reverses all three.
        assertFalse(button.isEnabled)
        assertEquals(View.GONE to View.VISIBLE, label.visibility to button.getChildAt(0).visibility)
        button.hideLoading()
        assertTrue(button.isEnabled)
        assertEquals(View.VISIBLE to View.GONE, label.visibility to button.getChildAt(0).visibility)

        val owner = Robolectric.buildActivity(CancelAwareActivity::class.java).setup().get()
        val dialog = LoadIndicatorDialog.newInstance()
        dialog.show(owner.supportFragmentManager)
        // Showing goes through a fragment transaction, so the test settles before reading the
        // dialog's views.
        settle()
        assertTrue(dialog.dialog.findViewById<View>(0x6f000001) is LoadingIndicator)
        // With no listener set, the cancel goes to the owning activity because that activity
        // implements the listener.
        dialog.onCancel(dialog.dialog)
        assertTrue(owner.cancelled)
        var heard = false
        dialog.setOnCancelListener(object : LoadIndicatorDialog.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                heard = true
            }
        })
        // Once a listener is set, the cancel reaches that listener.
        dialog.onCancel(dialog.dialog)
        assertTrue(heard)
    }

    @Test
    fun contextHelpers() {
        val screen = activity()
        // toast works from an application context, an activity and a fragment, and it also takes a
        // string resource.
        app.toast("a"); assertEquals("a", ShadowToast.getTextOfLatestToast())
        screen.toast("b"); assertEquals("b", ShadowToast.getTextOfLatestToast())
        val fragment = Fragment()
        screen.replaceFragment(android.R.id.content, fragment)
        settle()
        fragment.toast("c"); assertEquals("c", ShadowToast.getTextOfLatestToast())
        fragment.toast(R.string.base_ok); assertEquals(app.getString(R.string.base_ok), ShadowToast.getTextOfLatestToast())
        // replaceFragment adds no back-stack entry unless addToBackStack is true.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
        screen.replaceFragment(android.R.id.content, Fragment(), addToBackStack = true)
        settle()
        assertEquals(1, screen.supportFragmentManager.backStackEntryCount)

        app.copyText("copied")
        // copyText puts the text as item 0 of the primary clip.
        assertEquals("copied", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        val other = "com.example.other"
        assertFalse(app.isInstalledApp(other))
        app.openApp(other)
        // openApp starts nothing for a package that is not installed.
        assertNull(shadowOf(app).nextStartedActivity)
        // The package is installed with a launcher activity so that isInstalledApp and openApp can
        // find it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = other
            applicationInfo = ApplicationInfo().apply { packageName = other }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName(other, "$other.Main"))
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName(other, "$other.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertTrue(app.isInstalledApp(other))
        app.openApp(other)
        assertEquals(other, shadowOf(app).nextStartedActivity.component!!.packageName)

        startInstallApp(app, File(app.cacheDir, "missing.apk"))
        // A missing APK starts nothing; an existing one starts an intent with its file URI, the
        // APK MIME type and a read grant.
        assertNull(shadowOf(app).nextStartedActivity)
        val apk = File(app.cacheDir, "game.apk").apply { writeText("apk") }
        startInstallApp(app, apk)
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Uri.fromFile(apk) to "application/vnd.android.package-archive", it.data to it.type)
            assertTrue(it.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }

        screen.setStatusBarColor(Color.RED)
        assertEquals(Color.RED, screen.window.statusBarColor)
        screen.setDefaultStatusBarColor()
        // The default status bar color is #2F2F2F.
        assertEquals(Color.parseColor("#2F2F2F"), screen.window.statusBarColor)
        screen.adaptiveCutoutMode()
        // adaptiveCutoutMode lets the window extend into short-edge display cutouts.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, screen.window.attributes.layoutInDisplayCutoutMode)

        assertArrayEquals("apk".toByteArray(), Uri.fromFile(apk).toBytes(app))
        // toBytes reads the whole file and gives null for a missing one.
        assertNull(Uri.fromFile(File(app.cacheDir, "missing")).toBytes(app))

        val handled = mutableListOf<Any?>()
        ApiResult.Success(1).handleData(app) { handled += it.data }
        ApiResult.Nil.handleData(app) { handled += "nil" }
        ApiResult.Error("bad").handleData(null) { handled += "error" }
        ApiResult.Nil.handleNil(app) { handled += "nil" }
        ApiResult.Success(2).handleNil(app) { handled += 2 }
        ApiResult.Error("worse").handleNil(app) { handled += "error" }
        // Blocks ran only for Success(1) and for one Nil call; neither Error result ran its block,
        // and neither did Success(2) under handleNil.
        assertEquals(listOf<Any?>(1, "nil"), handled)
        // An Error handled with a context toasts its message, through handleNil as well as through
        // handleData.
        assertEquals("worse", ShadowToast.getTextOfLatestToast())
        ApiResult.Error("shown").handleData(app) {}
        assertEquals("shown", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imagesLoadFromFilesAndReportFailures() {
        val screen = activity()
        val image = imageView(screen)
        val file = picture()
        image.loadFormUrl(null)
        image.loadFormUrl("")
        settle()
        // Null and empty URLs leave the view without a drawable.
        assertNull(image.drawable)
        image.loadFormUrl(file.path)
        // Glide loads after the call returns, so the test waits for the drawable to appear.
        idleUntil { image.drawable != null }
        val other = imageView(screen)
        other.loadFormUri(Uri.fromFile(file))
        idleUntil { other.drawable != null }
        val error = ColorDrawable(Color.RED)
        val failing = imageView(screen)
        failing.loadFormUrl(File(app.cacheDir, "none.png").path, ColorDrawable(Color.GRAY), error)
        // A missing file ends with the given error drawable instance, not with the placeholder.
        idleUntil { failing.drawable === error }

        val results = mutableListOf<Any>()
        getBitmapFormUri(screen, Uri.fromFile(file), { results += "no bitmap" }) { results += it.width }
        // Each wait lets one callback arrive before the next request starts, so the results keep
        // their order: width 4, failure, equal bytes, failure.
        idleUntil { results.size == 1 }
        getBitmapFormUri(screen, Uri.fromFile(File(app.cacheDir, "none.png")), { results += "no bitmap" }) { results += it }
        idleUntil { results.size == 2 }
        image.getImageFile(file.path, { results += "no file" }) { results += it.readBytes().contentEquals(file.readBytes()) }
        idleUntil { results.size == 3 }
        image.getImageFile(File(app.cacheDir, "none.png").path, { results += "no file" }) { results += it }
        idleUntil { results.size == 4 }
        assertEquals(listOf<Any>(4, "no bitmap", true, "no file"), results)

        val gone = Robolectric.buildActivity(FragmentActivity::class.java).setup().destroy().get()
        getBitmapFormUri(gone, Uri.fromFile(file), { results += "destroyed" }) {}
        ImageView(gone).getImageFile(file.path, { results += "destroyed" }) {}
        // For a destroyed activity both helpers call their failure callback before returning,
        // since no wait comes before this check.
        assertEquals(listOf("destroyed", "destroyed"), results.drop(4))
        // A null context fails, an application context passes, and an activity passes only until
        // it is destroyed.
        assertFalse(assertActivityNotDestroy(null))
        assertTrue(assertActivityNotDestroy(app))
        assertTrue(assertActivityNotDestroy(screen))
        assertFalse(assertActivityNotDestroy(gone))
    }
}
