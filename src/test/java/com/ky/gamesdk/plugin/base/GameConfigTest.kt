/*
 * Exercises GameConfigLoader against an SdkServer started once for the whole class. Each test
 * first lets the load from its Application's start finish, and the sdk.server property decides
 * where later loads go. FakeServer instances answer in between with failing or altered bodies. The
 * tests cover the first load, observer delivery, failures that keep the stored config, and the
 * label helpers that read both the config and the profile.
 */
package com.ky.gamesdk.plugin.base

import android.graphics.Color
import com.ky.gamesdk.plugin.base.config.GameConfig
import com.ky.gamesdk.plugin.base.config.GameConfigLoader
import com.ky.gamesdk.plugin.base.config.getBindCellPhoneButtonText
import com.ky.gamesdk.plugin.base.config.getCellPhoneBindStateText
import com.ky.gamesdk.plugin.base.config.getCellPhoneBindStateTextColor
import com.ky.gamesdk.plugin.base.config.getRealnameAuthStateText
import com.ky.gamesdk.plugin.base.config.getRealnameAuthStateTextColor
import com.ky.gamesdk.plugin.base.config.getSubmitRealnameAuthButtonText
import com.ky.gamesdk.server.SdkServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameConfigTest {

    companion object {
        private lateinit var server: SdkServer

        /** Requests the stand-in had when the last test ended. */
        private var seen = 0

        @BeforeClass @JvmStatic
        fun startServer() {
            server = SdkServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Keeps every config it is told, in order, so tests can count and compare notifications.
     */
    private class Recorder : GameConfigLoader.Observer {
        val told = mutableListOf<GameConfig>()
        override fun loadSuccess(gameConfig: GameConfig) {
            told += gameConfig
        }
    }

    /** Lets the load of the Application's start land first. */
    @Before
    fun drain() = settle()

    /** Points the next Application's start at the stand-in again. */
    @After
    fun restore() {
        System.setProperty("sdk.server", server.url)
        // The next test's first assertion drops these requests, which leaves only the load made by
        // its own Application start.
        seen = server.requests.size
    }

    private fun loadFromStandIn() {
        System.setProperty("sdk.server", server.url)
        // Waiting for the request count to grow and then settling lets the response be handled
        // before the caller asserts.
        val before = server.requests.size
        GameConfigLoader.load()
        idleUntil { server.requests.size > before }
        settle()
    }

    @Test
    fun applicationStartLoadsTheConfigFromTheServer() {
        // Robolectric makes a new Application for each test, and its start makes exactly this one
        // request.
        assertEquals(listOf("Auth/game_config_a2318"), server.requests.drop(seen))
        val config = GameConfigLoader.gameConfig!!
        assertTrue(config.authGiftConfig.hasAuthGift)
        assertEquals(30, config.floaterConfig.percent)
        assertEquals("400-000-0000", config.serviceConfig.serviceNumber)
    }

    @Test
    fun observersAreToldOnceAndRemovedOnesNever() {
        val early = Recorder()
        val removed = Recorder()
        GameConfigLoader.addObserver(early)
        GameConfigLoader.addObserver(removed)
        GameConfigLoader.removeObserver(removed)
        // addObserver tells a new observer the current config at once, as the late recorder shows,
        // so that delivery is cleared here and early's count is taken after it.
        removed.told.clear()
        val told = early.told.size
        loadFromStandIn()
        val late = Recorder()
        GameConfigLoader.addObserver(late)
        // The load told early exactly once more and never reached the removed observer.
        assertEquals(told + 1, early.told.size)
        assertTrue(removed.told.isEmpty())
        assertSame(GameConfigLoader.gameConfig, late.told.single())
        // Observers are removed so that loads in later tests don't reach them.
        GameConfigLoader.removeObserver(early)
        GameConfigLoader.removeObserver(late)
    }

    @Test
    fun failedLoadsKeepTheStoredConfigAndTellNobody() {
        loadFromStandIn()
        val stored = GameConfigLoader.gameConfig
        val observer = Recorder()
        GameConfigLoader.addObserver(observer)
        observer.told.clear()
        // Three failure kinds in turn: an HTTP 500, a non-zero result, and result 0 without data.
        for ((status, body) in listOf(500 to "", 200 to """{"result":7,"error":"no"}""", 200 to """{"result":0,"error":"ok"}""")) {
            val fake = FakeServer(status, body)
            GameConfigLoader.load()
            // Each fake is stopped only after it was hit, and settling lets its answer be handled
            // before the next fake starts.
            idleUntil { fake.hits > 0 }
            fake.stop()
            settle()
        }
        // The last fake server is gone: the connection fails.
        GameConfigLoader.load()
        settle()
        assertEquals(stored, GameConfigLoader.gameConfig)
        // None of the failures, the refused connection included, replaced the config or told the
        // observer.
        assertTrue(observer.told.isEmpty())
        GameConfigLoader.removeObserver(observer)
    }

    @Test
    fun labelsFollowTheConfigAndTheProfile() {
        loadFromStandIn()
        idleUntil { GameConfigLoader.gameConfig?.authGiftConfig?.hasAuthGift == true }
        // login() with no arguments gives a profile with no mobile and no certification, so every
        // label offers the gift.
        login()
        assertEquals("绑定领取礼包", getCellPhoneBindStateText())
        assertEquals(Color.parseColor("#FF3C3C"), getCellPhoneBindStateTextColor())
        assertEquals("提交领取礼包", getBindCellPhoneButtonText())
        assertEquals("认证领取礼包", getRealnameAuthStateText())
        assertEquals("提交领取礼包", getSubmitRealnameAuthButtonText())
        login(certify = true, mobile = "13812345678")
        // The bound mobile is shown with its middle four digits masked, so 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", getCellPhoneBindStateText())
        assertEquals(Color.parseColor("#999999"), getCellPhoneBindStateTextColor())
        assertEquals("已认证", getRealnameAuthStateText())
        assertEquals(Color.parseColor("#999999"), getRealnameAuthStateTextColor())

        // auth_gift 0 turns hasAuthGift off, so the same unbound profile gets plain action labels
        // without the gift wording.
        val fake = FakeServer(200, """{"result":0,"error":"ok","data":{"gift_config":{"auth_gift":0}}}""")
        GameConfigLoader.load()
        idleUntil { GameConfigLoader.gameConfig?.authGiftConfig?.hasAuthGift == false }
        fake.stop()
        login()
        assertEquals("去绑定", getCellPhoneBindStateText())
        assertEquals(Color.parseColor("#999999"), getCellPhoneBindStateTextColor())
        assertEquals("去认证", getRealnameAuthStateText())
        assertEquals("提交", getSubmitRealnameAuthButtonText())
    }
}
