/*
 * Robolectric tests drive the plug-in's screens the way the SDK does: a starter records an intent,
 * nextActivity builds the activity from it, and the test then clicks views and checks texts,
 * visibility, finishing and the host callbacks kept in PluginHost.callbacks. setUp clears the
 * session, the one-screen flags and the callback record, then logs a profile in, so each test
 * starts with a logged-in player. The sIs...Showing flags are shared static state that makes a
 * starter refuse a second screen, so tests reset them by hand before opening the next screen of
 * the same kind.
 */
package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ky.gamesdk.internal.plugin.PluginHost
import com.ky.gamesdk.plugin.base.ui.AccountNotifyActivity
import com.ky.gamesdk.plugin.base.ui.ExitGameGuideActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindCase
import com.ky.gamesdk.plugin.base.ui.H5PageActivity
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import com.ky.gamesdk.server.SdkServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() {
        // fresh must run before login, since fresh empties PluginCache and would remove the
        // profile that login has just stored.
        fresh()
        login()
    }

    /**
     * setClass fills in the component, so a bare Intent() opens cls; setup runs create, start and
     * resume, so the layout's views exist when the test looks them up.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    private fun Activity.shows(id: Int) = assertNotNull(findViewById<View>(id))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The starter only records the intent on the shadow application; nextActivity takes that
     * intent and builds it, and it fails with "no activity started" if the starter refused.
     */
    private fun remind(case: FCMRemindCase, text: String? = null, age: Int = 0): FCMRemindActivity {
        FCMRemindActivity.starter(app, case, text, age)
        return nextActivity()
    }

    private fun notice(showExit: Boolean): AccountNotifyActivity {
        AccountNotifyActivity.starter(app, "notice", showExit)
        return nextActivity()
    }

    @Test
    fun applicationStartsAndEveryScreenOpensWithItsLayout() {
        assertTrue(app is BasePluginApplication)
        open(AccountNotifyActivity::class.java).shows(R.id.account_notify_message)
        open(ExitGameGuideActivity::class.java).shows(R.id.exit_game)
        open(FCMRemindActivity::class.java).shows(R.id.remind_content)
        // The web screen gets a data uri because, without one, it finishes during setup (see
        // WebAndUpgradeTest).
        open(H5PageActivity::class.java, Intent().setData(Uri.parse("http://127.0.0.1/"))).shows(R.id.web_view)
        open(RealNameAuthActivity::class.java).shows(R.id.edit_id)
    }

    @Test
    fun fcmRemindTextsCloseButtonAndBack() {
        // Each row gives a case, the age passed to the starter and the expected remind_content
        // text; with no text argument, MINOR_OVER_DURATION_LIMIT shows an empty string.
        for ((case, age, text) in listOf(
            Triple(FCMRemindCase.VISITOR_IN_DURATION_LIMIT, 0, FCM_TEXT_VISITOR_IN_DURATION_LIMIT),
            Triple(FCMRemindCase.VISITOR_OVER_DURATION_LIMIT, 0, FCM_TEXT_VISITOR_OVER_DURATION_LIMIT),
            Triple(FCMRemindCase.MINOR, 8, FCM_TEXT_MINOR_AGE_IN_8_16),
            Triple(FCMRemindCase.MINOR, 16, FCM_TEXT_MINOR_AGE_IN_16_18),
            Triple(FCMRemindCase.MINOR, 18, FCM_TEXT_MINOR_AGE_LESS_8),
            Triple(FCMRemindCase.MINOR_OVER_DURATION_LIMIT, 0, "")
        )) {
            val screen = remind(case, age = age)
            assertEquals(text, screen.text(R.id.remind_content))
            // The close button is hidden only in the two over-limit cases.
            val over = case == FCMRemindCase.VISITOR_OVER_DURATION_LIMIT || case == FCMRemindCase.MINOR_OVER_DURATION_LIMIT
            assertEquals(if (over) View.GONE else View.VISIBLE, screen.findViewById<View>(R.id.abc_close).visibility)
            // Back is swallowed, so the screen stays open.
            screen.onBackPressed()
            assertFalse(screen.isFinishing)
            // While this screen's flag is still set, a second start of the same kind records no
            // intent.
            FCMRemindActivity.starter(app, case)
            assertNull(shadowOf(app).nextStartedActivity)
            screen.finish()
            // Without this reset, the next iteration's remind call would be refused, just as the
            // second start above was.
            sIsFCMRemindActivityShowing.set(false)
        }
        // A supplied text replaces the case's own text.
        assertEquals("limit", remind(FCMRemindCase.MINOR_OVER_DURATION_LIMIT, "limit").text(R.id.remind_content))
    }

    @Test
    fun fcmRemindOkLeadsOnByCase() {
        // OK on a visitor screen finishes it and opens real-name auth, which is closeable only
        // within the limit; the default passed to getBooleanExtra is the opposite value, so a
        // missing extra fails the check.
        for ((case, closeable) in listOf(FCMRemindCase.VISITOR_IN_DURATION_LIMIT to true, FCMRemindCase.VISITOR_OVER_DURATION_LIMIT to false)) {
            val screen = remind(case)
            screen.click(R.id.abc_ok)
            assertTrue(screen.isFinishing)
            val auth = shadowOf(screen).nextStartedActivity
            assertEquals(RealNameAuthActivity::class.java.name, auth.component!!.className)
            assertEquals(closeable, auth.getBooleanExtra("CLOSEABLE", !closeable))
            sIsFCMRemindActivityShowing.set(false)
        }
        // For a minor within the limit, OK just closes and tells the host nothing; over the limit,
        // OK reports onExitGame and clears the session.
        remind(FCMRemindCase.MINOR).apply { click(R.id.abc_ok) }.let { assertTrue(it.isFinishing) }
        sIsFCMRemindActivityShowing.set(false)
        assertTrue(PluginHost.callbacks.isEmpty())
        remind(FCMRemindCase.MINOR_OVER_DURATION_LIMIT).apply { click(R.id.abc_ok) }.let { assertTrue(it.isFinishing) }
        assertEquals(listOf("onExitGame()"), PluginHost.callbacks)
        assertNull(PluginCache.userProfileOrNull)
        sIsFCMRemindActivityShowing.set(false)
        // While real-name auth is showing, neither the remind starter nor the notice starter
        // starts anything.
        sIsRealNameAuthActivityShowing.set(true)
        FCMRemindActivity.starter(app, FCMRemindCase.MINOR)
        AccountNotifyActivity.starter(app, "notice")
        assertNull(shadowOf(app).nextStartedActivity)
        sIsRealNameAuthActivityShowing.set(false)
        // Two starts in a row give one intent, so the flag is taken when the starter runs, before
        // any activity is built.
        FCMRemindActivity.starter(app, FCMRemindCase.MINOR)
        FCMRemindActivity.starter(app, FCMRemindCase.MINOR)
        assertNotNull(shadowOf(app).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun accountNoticeButtonsFollowTheExitChoice() {
        // The second notice arrives while the first is pending and is dropped, so the screen shows
        // the first message.
        AccountNotifyActivity.starter(app, "notice")
        AccountNotifyActivity.starter(app, "twice")
        val plain = nextActivity<AccountNotifyActivity>()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("notice", plain.text(R.id.account_notify_message))
        // With showExit false, only the positive button is shown.
        assertEquals(View.GONE, plain.findViewById<View>(R.id.abc_negative).visibility)
        assertEquals("知道了", plain.text(R.id.abc_positive))
        // A new notice is refused while this one is open.
        AccountNotifyActivity.starter(app, "again")
        assertNull(shadowOf(app).nextStartedActivity)
        plain.onBackPressed()
        assertFalse(plain.isFinishing)
        plain.click(R.id.abc_positive)
        // The plain acknowledge button closes the screen without calling the host.
        assertTrue(plain.isFinishing && PluginHost.callbacks.isEmpty())
        sIsAccountNotifyActivityShowing.set(false)

        val relogin = notice(true)
        // With showExit true, the positive button logs out: the host gets onLogout and the session
        // is cleared.
        assertEquals("重新登录", relogin.text(R.id.abc_positive))
        relogin.click(R.id.abc_positive)
        assertEquals(listOf("onLogout()"), PluginHost.callbacks)
        assertNull(PluginCache.userProfileOrNull)
        sIsAccountNotifyActivityShowing.set(false)
        // The negative button exits the game; callbacks are not cleared in between, so both
        // entries appear in order.
        notice(true).click(R.id.abc_negative)
        assertEquals(listOf("onLogout()", "onExitGame()"), PluginHost.callbacks)
    }

    @Test
    fun exitGuideCancelsExitsAndClosesOnHomeOrLock() {
        open(ExitGameGuideActivity::class.java).apply { click(R.id.abc_cancel) }.let { assertTrue(it.isFinishing) }
        for (reason in listOf("homekey", "lock")) {
            val guide = open(ExitGameGuideActivity::class.java)
            // The close-system-dialogs broadcast is delivered through the main looper, so settle
            // must run before finishing can be seen.
            app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
            settle()
            assertTrue(guide.isFinishing)
        }
        // Exiting sends a game-duration request to the local server; idleUntil waits for it, then
        // idleFor runs tasks posted up to 200 ms ahead, after which the guide has finished and the
        // host has seen onExitGame.
        val server = SdkServer().start()
        val guide = open(ExitGameGuideActivity::class.java)
        guide.click(R.id.exit_game)
        idleUntil { "Health/gameDuration" in server.requests }
        server.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(guide.isFinishing)
        assertEquals(listOf("onExitGame()"), PluginHost.callbacks)
    }

    @Test
    fun hostLogoutClosesEveryOpenScreen() {
        // One screen of each kind is opened; the host's logout reaches all of them.
        val screens = listOf(notice(false), remind(FCMRemindCase.MINOR), open(ExitGameGuideActivity::class.java))
        PluginHostCompat.logout()
        assertTrue(screens.all { it.isFinishing })
    }
}
