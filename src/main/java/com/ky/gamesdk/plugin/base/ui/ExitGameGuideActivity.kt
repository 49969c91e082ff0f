/*
 * Confirm-exit screen. Its optional cancel view only closes it. Its exit_game view reports play
 * duration through HeartbeatService, and 200 ms later it finishes and calls preformExitGame.
 */
package com.ky.gamesdk.plugin.base.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.preformExitGame
import com.ky.gamesdk.plugin.base.service.HeartbeatService

/**
 *  引导玩家退出游戏的界面
 *
 */
class ExitGameGuideActivity: HomePressListeningActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit_game_guide)

        findViewById<View>(R.id.abc_cancel)?.setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.exit_game).setOnClickListener {
            // 上报游戏时长
            HeartbeatService.reportPlayDuration()
            // Handler() binds to the looper of the click thread, the main one, so finish and
            // preformExitGame run there 200 ms after the report call returns.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    finish()
                    preformExitGame()
                }
            }, 200)
        }
    }
}
