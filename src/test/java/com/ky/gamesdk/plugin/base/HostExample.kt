/*
 * Walks through the SDK's main steps in order and prints each result instead of asserting. It
 * shows the loaded config, the logged-in profile, the started heartbeat service, the open
 * real-name screen and the host callbacks recorded so far.
 */
package com.ky.gamesdk.plugin.base

import com.ky.gamesdk.internal.plugin.PluginHost
import com.ky.gamesdk.plugin.base.config.GameConfigLoader
import com.ky.gamesdk.plugin.base.service.HeartbeatService
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import com.ky.gamesdk.server.SdkServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the SDK's part and no more, against the server stand-in. Robolectric starts the
 * plug-in's Application, whose onCreate loads the game config. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    companion object {
        private lateinit var server: SdkServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = SdkServer().start()
        }
    }

    @Test
    fun start() {
        idleUntil { GameConfigLoader.gameConfig != null }
        println("Game config from ${server.url}: ${GameConfigLoader.gameConfig}")
        val profile = login()
        println("Logged in: ${profile.username} (${profile.userId})")
        HeartbeatService.starter(app)
        // starter only records the service intent; building the service from that intent and
        // calling startCommand runs the heartbeat.
        Robolectric.buildService(HeartbeatService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        RealNameAuthActivity.starter(game(), RealNameAuthActivity.SCENE_LOGIN_REMIND)
        println("Open screen: ${nextActivity<RealNameAuthActivity>().javaClass.simpleName}")
        println("Host callbacks: ${PluginHost.callbacks}")
        // The server is stopped here rather than in an @AfterClass method, since this is the
        // class's only test.
        server.stop()
    }
}
