/*
 * Shows a blocking notice screen with a message and either a single 知道了 button or an exit-game
 * plus 重新登录 pair. Callers go through starter, which opens nothing while the real-name auth flag is
 * set or while this screen's own flag is already true. The message and the exit choice travel as
 * intent extras that onCreate reads back. The back key does nothing, so the buttons are the only
 * way out.
 */
package com.ky.gamesdk.plugin.base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.sIsAccountNotifyActivityShowing as SIsAccountNotifyActivityShowing
import com.ky.gamesdk.plugin.base.sIsRealNameAuthActivityShowing as SIsRealNameAuthActivityShowing
import com.ky.gamesdk.plugin.base.preformExitGame
import com.ky.gamesdk.plugin.base.preformLogout

/**
 * 该Activity用于提示玩家内容信息
 *
 */
class AccountNotifyActivity: BaseActivity() {

    companion object {
        private const val KEY_NOTIFY_MESSAGE = "NOTIFY_MESSAGE"
        // 是否显示退出游戏按钮
        private const val KEY_SHOW_EXIT = "SHOW_EXIT"

        /**
         * compareAndSet turns the flag from false to true in one step, so when two calls race,
         * only the first one starts the screen and the other returns silently.
         */
        fun starter(ctx: Context, message: String, showExit: Boolean = false) {
            if (SIsRealNameAuthActivityShowing.get() || !SIsAccountNotifyActivityShowing.compareAndSet(false, true)) {
                return
            }
            val starter = Intent(ctx, AccountNotifyActivity::class.java)
                    .apply {
                        putExtra(KEY_NOTIFY_MESSAGE, message)
                        putExtra(KEY_SHOW_EXIT, showExit)
                        // FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context, such as an
                        // application or service context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
            ctx.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_notify)
        val message = intent.getStringExtra(KEY_NOTIFY_MESSAGE)
        val showExit = intent.getBooleanExtra(KEY_SHOW_EXIT, false)
        // 消息
        val tvMessage: TextView = findViewById(R.id.account_notify_message)
        // 退出游戏
        val btnExit: TextView = findViewById(R.id.abc_negative)
        // 重新登录/知道了
        val btnLogin: TextView = findViewById(R.id.abc_positive)
        tvMessage.text = message
        btnExit.visibility = if (showExit) View.VISIBLE else View.GONE
        // With showExit false, only this button shows and it just closes the screen; with showExit
        // true, the exit button appears and this one logs out before closing.
        btnLogin.text = if (showExit) "重新登录" else "知道了"
        btnExit.setOnClickListener {
            finish()
            // overridePendingTransition(0, 0) drops the close animation; the exit call comes only
            // after finish.
            overridePendingTransition(0, 0)
            preformExitGame()
        }
        btnLogin.setOnClickListener {
            if (showExit) {
                preformLogout()
            }
            finish()
            overridePendingTransition(0, 0)
        }
        // starter sets the flag before the start, and it is set here too for a direct start;
        // onDestroy clears it, so starter blocks repeats for this screen's whole life.
        SIsAccountNotifyActivityShowing.set(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        SIsAccountNotifyActivityShowing.set(false)
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
