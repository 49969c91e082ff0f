/*
 * UI tests for RealNameAuthActivity against an SdkServer shared by the class, with FakeServer
 * answers for failures. Each test waits for the Application's config load, resets state and logs
 * in, then opens the screen from a game activity. They cover a successful submission and its host
 * callbacks, and local input checks that send nothing. They also cover server and network
 * failures, how each scene decides closing and host dispatch, and the rules of isIDCard18.
 */
package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.ky.gamesdk.internal.plugin.PluginHost
import com.ky.gamesdk.plugin.base.config.GameConfigLoader
import com.ky.gamesdk.plugin.base.ui.AccountNotifyActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindCase
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import com.ky.gamesdk.plugin.base.util.ACTION_GIFTS
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.server.SdkServer
import com.ky.gamesdk.util.Preferences
import java.time.LocalDate
import java.time.Period
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RealNameAuthTest {

    companion object {
        /**
         * A valid ID: the weighted sum of its first 17 digits is 142, 142 mod 11 is 10, and index
         * 10 of the check codes is 2, which is its last character.
         */
        private const val ID = "110105199001011232"
        private lateinit var server: SdkServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = SdkServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun setUp() {
        System.setProperty("sdk.server", server.url)
        // Waits for the config loaded at the Application's start before resetting state and
        // logging in.
        idleUntil { GameConfigLoader.gameConfig != null }
        fresh()
        login()
    }

    private fun open(scene: Int = RealNameAuthActivity.SCENE_LOGIN_REMIND, closeable: Boolean = true): RealNameAuthActivity {
        RealNameAuthActivity.starter(game(), scene, closeable)
        // The type argument of nextActivity is inferred from the return type.
        return nextActivity()
    }

    private fun Activity.submit(name: String = "张三", id: String = ID) {
        findViewById<EditText>(R.id.edit_realname).setText(name)
        findViewById<EditText>(R.id.edit_id).setText(id)
        findViewById<View>(R.id.abc_submit).performClick()
    }

    /**
     * After a failure the toast shows the message, the button is enabled again and the screen
     * stays open.
     */
    private fun Activity.failsWith(message: String) {
        idleUntil { ShadowToast.getTextOfLatestToast() == message }
        assertTrue(findViewById<LoadingButton>(R.id.abc_submit).isEnabled)
        assertFalse(isFinishing)
    }

    @Test
    fun validSubmissionReachesTheHostWithTheServersAge() {
        // Full years since 1 January 1990, the birth date inside ID.
        val age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).years
        val screen = open()
        screen.submit()
        // The button is disabled while the request is in flight.
        assertFalse(screen.findViewById<LoadingButton>(R.id.abc_submit).isEnabled)
        idleUntil { screen.isFinishing }
        // The host hears the age with false and then a floater update; the screen ends with
        // RESULT_OK and the profile is cached as certified with that age.
        assertEquals(listOf("onRealnameAuthSuccess($age, false)", "updateFloater()"), PluginHost.callbacks)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(PluginCache.userProfile.isRealnameAuth)
        assertEquals(age, PluginCache.userProfile.age)
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // With the config's auth gift on, a success also starts the gift screen.
        assertEquals(ACTION_GIFTS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun inputChecksShowTheirHintAndSendNothing() {
        val screen = open()
        val sent = server.requests.size
        // A blank name, a blank ID and an ID with a wrong check character each show their own
        // hint.
        for ((name, id, hint) in listOf(
            Triple(" ", ID, R.string.base_input_hint_realname),
            Triple("张三", "  ", R.string.base_input_hint_id_number),
            Triple("张三", "110105199001011233", R.string.base_input_hint_valid_id_number)
        )) {
            screen.submit(name, id)
            assertEquals(app.getString(hint), ShadowToast.getTextOfLatestToast())
        }
        settle()
        // None of the checks reached the server.
        assertEquals(sent, server.requests.size)
    }

    @Test
    fun serverFailuresStopLoadingAndToastTheirMessage() {
        val screen = open()
        // A server error toasts its own message, while an HTTP 500 toasts a fixed message.
        for ((status, body, message) in listOf(
            Triple(200, """{"result":1102,"error":"身份证号码有误"}""", "身份证号码有误"),
            Triple(500, "", "服务器不稳定，请稍后重试")
        )) {
            val fake = FakeServer(status, body)
            screen.submit()
            screen.failsWith(message)
            fake.stop()
        }
        // With the fake stopped the connection fails and the network message is shown, and the
        // host got no callbacks at all.
        screen.submit()
        screen.failsWith("网络连接失败，请稍后重试")
        assertTrue(PluginHost.callbacks.isEmpty())
    }

    @Test
    fun scenesDecideClosingTheHostsCallsAndTheReminderTime() {
        // A screen opened with closeable false hides its close button and ignores back, and
        // opening it set the last real-name remind time.
        val fixed = open(RealNameAuthActivity.SCENE_FCM, closeable = false)
        assertEquals(View.GONE, fixed.findViewById<View>(R.id.abc_close).visibility)
        fixed.onBackPressed()
        assertFalse(fixed.isFinishing)
        assertTrue(Preferences.getLong(KEY_LAST_REMIND_REALNAME_AUTH_TIME) > 0)
        // While this screen is showing, the account notice and the play reminder starters open
        // nothing.
        AccountNotifyActivity.starter(app, "notice")
        FCMRemindActivity.starter(app, FCMRemindCase.MINOR)
        assertNull(shadowOf(app).nextStartedActivity)

        // The time is reset to 0 so the next check shows that this scene doesn't write it.
        Preferences.putLong(KEY_LAST_REMIND_REALNAME_AUTH_TIME, 0)
        val closeable = open(RealNameAuthActivity.SCENE_ACCOUNT_NOTIFY)
        closeable.findViewById<View>(R.id.abc_close).performClick()
        assertTrue(closeable.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(closeable).resultCode)
        // The account-notify scene closes with RESULT_OK and leaves the remind time at 0.
        assertEquals(0, Preferences.getLong(KEY_LAST_REMIND_REALNAME_AUTH_TIME))

        val fake = FakeServer(200, """{"result":0,"error":"ok","data":{"age":20}}""")
        // SCENE_CP_CALLED reports the success with true and SCENE_PAYMENT with false, and neither
        // updates the floater or starts the gift screen.
        for ((scene, dispatch) in listOf(RealNameAuthActivity.SCENE_CP_CALLED to true, RealNameAuthActivity.SCENE_PAYMENT to false)) {
            PluginHost.callbacks.clear()
            val screen = open(scene)
            screen.submit()
            idleUntil { screen.isFinishing }
            assertEquals(listOf("onRealnameAuthSuccess(20, $dispatch)"), PluginHost.callbacks)
            assertNull(shadowOf(app).nextStartedActivity)
        }
        fake.stop()
    }

    @Test
    fun idCard18NeedsItsCheckCharacterARealBirthDateAndEighteenCharacters() {
        assertTrue(ID.isIDCard18())
        // An uppercase X is accepted as the check character, but a lowercase x is not.
        assertTrue("11010519491231002X".isIDCard18())
        // 29 February 2000 exists, while 29 February 1989 does not.
        assertTrue("110105200002290013".isIDCard18())
        assertFalse("11010519491231002x".isIDCard18())
        assertFalse("110105199001011233".isIDCard18())
        // 30 February and month 13 fail the date parse.
        assertFalse("11010519900230001X".isIDCard18())
        assertFalse("110105199013010018".isIDCard18())
        assertFalse("110105198902290019".isIDCard18())
        // 17 or 19 characters, or a letter other than X, fail the pattern.
        assertFalse("11010519900101123".isIDCard18())
        assertFalse("1101051990010112322".isIDCard18())
        assertFalse("11010519900101123A".isIDCard18())
    }
}
