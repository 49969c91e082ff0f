/*
 * Drives HeartbeatService under Robolectric. Each test logs in, starts the service and moves time
 * forward with interval, so the ping reaches a server. The tests check which screen each server
 * answer opens, that failed pings are retried, and that clearing the session stops the service.
 * They also check that going to the background swaps pinging for a play-time report.
 */
package com.ky.gamesdk.plugin.base

import android.os.Looper
import com.ky.gamesdk.plugin.base.service.HeartbeatService
import com.ky.gamesdk.plugin.base.ui.AccountNotifyActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindActivity
import com.ky.gamesdk.server.SdkServer
import java.time.Duration
import org.junit.After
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
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {

    /**
     * Set by startHeartbeat and destroyed after each test, so every test must start the service.
     */
    private lateinit var service: ServiceController<HeartbeatService>

    @Before
    fun setUp() {
        fresh()
        login()
    }

    @After
    fun tearDown() = service.destroy().let { }

    private fun startHeartbeat() {
        HeartbeatService.starter(app)
        // starter only records the start intent here; building the service from that intent and
        // calling startCommand runs it.
        service = Robolectric.buildService(HeartbeatService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
    }

    /** Lets the interval pass and waits for the ping to reach [hits]. */
    private fun interval(hits: () -> Int) {
        val before = hits()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Waiting for the count to grow and then settling lets the answer be handled before the
        // caller asserts.
        idleUntil { hits() > before }
        settle()
    }

    @Test
    fun heartbeatOpensTheReminderThatThePlayCallsFor() {
        // A server reporting 2400 played seconds makes the heartbeat answer open the reminder with
        // case 1.
        val server = SdkServer(playedSeconds = 2400).start()
        startHeartbeat()
        // A second start command adds no second heartbeat, because only one healthV3 request is
        // expected below.
        service.startCommand(0, 2)
        interval { server.requests.size }
        server.stop()
        assertEquals(listOf("Health/healthV3"), server.requests.filter { it.startsWith("Health") })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FCMRemindActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("FCM_REMIND_CASE", 0))
    }

    @Test
    fun answerCodesOpenTheirScreensOnceAndFailuresRetry() {
        startHeartbeat()
        // Each answer carries the code and the message msg followed by the code, and the helper
        // waits for one interval's ping to hit the fake.
        fun answer(code: Int, data: String = "null", status: Int = 200): FakeServer {
            val fake = FakeServer(status, """{"result":$code,"error":"msg$code","data":$data}""")
            interval { fake.hits }
            fake.stop()
            return fake
        }
        fun opened(screen: Class<*>, extra: String, value: Any) = shadowOf(app).nextStartedActivity.let {
            assertEquals(screen.name, it.component!!.className)
            assertEquals(value, it.extras!!.get(extra))
            // The player closes the screen before the next answer.
            listOf(sIsAccountNotifyActivityShowing, sIsFCMRemindActivityShowing).forEach { flag -> flag.set(false) }
        }
        answer(1037)
        opened(AccountNotifyActivity::class.java, "SHOW_EXIT", true)
        answer(2303)
        opened(AccountNotifyActivity::class.java, "SHOW_EXIT", false)
        answer(1503)
        opened(FCMRemindActivity::class.java, "REMIND_TEXT", "msg1503")
        // Code 1504 is sent with growing play sums; each pair gives the reminder case expected, or
        // null when no screen opens, and both 3600 and 3700 open case 2.
        for ((sum, case) in listOf(2500 to 1, 2600 to null, 3100 to 1, 3200 to null, 3600 to 2, 3700 to 2)) {
            answer(1504, """{"sum_duration":$sum}""")
            if (case == null) assertNull(shadowOf(app).nextStartedActivity) else opened(FCMRemindActivity::class.java, "FCM_REMIND_CASE", case)
        }
        val failing = FakeServer(500, "")
        interval { failing.hits }
        // The second wait only ends if the service pinged again after the 500, which shows that
        // failures are retried.
        interval { failing.hits }
        failing.stop()
        // With the session cleared, the next interval stops the service without sending anything.
        PluginCache.clean()
        val idle = FakeServer(200, "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        idleUntil { shadowOf(service.get()).isStoppedBySelf }
        assertEquals(0, idle.hits)
        idle.stop()
    }

    @Test
    fun backgroundStopsPingingAndReportsPlayForegroundPingsAgain() {
        val server = SdkServer().start()
        // The game activity is set up so that the app has a foreground to leave and later return
        // to.
        val game = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        startHeartbeat()
        game.pause().stop()
        // Stopping the game activity sends the play-time report.
        idleUntil { "Health/gameDuration" in server.requests }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        settle()
        // In the background a whole interval passes without a heartbeat, and starting the game
        // again brings it back.
        assertFalse("Health/healthV3" in server.requests)
        game.start()
        interval { server.requests.size }
        assertTrue("Health/healthV3" in server.requests)
        server.stop()
    }
}
