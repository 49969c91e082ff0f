/*
 * Shows an anti-addiction limit reminder whose text, close button and OK action depend on an
 * FCMRemindCase. starter does nothing while the real-name auth flag is set, and it claims this
 * screen's flag with compareAndSet, so only one reminder opens at a time; onDestroy clears the
 * flag. onCreate turns the case code back into an FCMRemindCase, picks the text in getRemindText
 * and routes OK through handleOkClick. The back key does nothing.
 */
package com.ky.gamesdk.plugin.base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ky.gamesdk.plugin.base.FCM_TEXT_MINOR_AGE_IN_16_18
import com.ky.gamesdk.plugin.base.FCM_TEXT_MINOR_AGE_IN_8_16
import com.ky.gamesdk.plugin.base.FCM_TEXT_MINOR_AGE_LESS_8
import com.ky.gamesdk.plugin.base.FCM_TEXT_VISITOR_IN_DURATION_LIMIT
import com.ky.gamesdk.plugin.base.FCM_TEXT_VISITOR_OVER_DURATION_LIMIT
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.sIsFCMRemindActivityShowing as SIsFCMRemindActivityShowing
import com.ky.gamesdk.plugin.base.sIsRealNameAuthActivityShowing as SIsRealNameAuthActivityShowing
import com.ky.gamesdk.plugin.base.ktx.adaptiveCutoutMode
import com.ky.gamesdk.plugin.base.preformExitGame
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.util.Logger

/**
 * 防沉迷到达限制提醒的Activity
 *
 */
class FCMRemindActivity: BaseActivity() {

    companion object {
        private const val TAG = "FCMRemindActivity"

        private const val KEY_CASE = "FCM_REMIND_CASE"
        private const val KEY_REMIND_TEXT = "REMIND_TEXT"
        private const val KEY_AGE = "AGE"

        /**
         * The case travels as its Int code, for example MINOR as 3. remindText is put in the
         * intent only when it is not null and is shown only for MINOR_OVER_DURATION_LIMIT; age
         * matters only for MINOR.
         */
        fun starter(ctx: Context, fcmrc: FCMRemindCase, remindText: String? = null, age: Int = 0) {
            if (SIsRealNameAuthActivityShowing.get() || !SIsFCMRemindActivityShowing.compareAndSet(false, true)) {
                return
            }
            val starter = Intent(ctx, FCMRemindActivity::class.java)
                    .apply {
                        putExtra(KEY_CASE, fcmrc.value)
                        if (remindText != null) {
                            putExtra(KEY_REMIND_TEXT, remindText)
                        }
                        putExtra(KEY_AGE, age)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
            ctx.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adaptiveCutoutMode()
        setContentView(R.layout.activity_fcm_remind)

        // A missing case falls back to VISITOR_IN_DURATION_LIMIT; an unknown value makes valueOf
        // throw and crashes onCreate.
        val caseValue = intent.getIntExtra(KEY_CASE, FCMRemindCase.VISITOR_IN_DURATION_LIMIT.value)
        val remindText = intent.getStringExtra(KEY_REMIND_TEXT)
        val age = intent.getIntExtra(KEY_AGE, 0)

        val case = FCMRemindCase.valueOf(caseValue)
        val remindContent = findViewById<TextView>(R.id.remind_content)
        remindContent.text = getRemindText(case, remindText, age)

        // The two over-limit cases hide the close button, so the player must leave through OK:
        // real-name auth for a visitor, or exiting the game for a minor.
        val closeable = case != FCMRemindCase.VISITOR_OVER_DURATION_LIMIT &&
                case != FCMRemindCase.MINOR_OVER_DURATION_LIMIT
        Logger.debug(TAG, "closeable = $closeable")
        val abcClose = findViewById<View>(R.id.abc_close)
        abcClose.visibility = if (!closeable) View.GONE else View.VISIBLE
        abcClose.setOnClickListener {
            finish()
        }

        val abcOk = findViewById<LoadingButton>(R.id.abc_ok)
        abcOk.setText(getString(R.string.base_ok))
        abcOk.setOnClickListener {
            handleOkClick(case)
        }

        // The flag stays true for the screen's whole life, even when the screen was started
        // without starter.
        SIsFCMRemindActivityShowing.set(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        SIsFCMRemindActivityShowing.set(false)
    }

    private fun handleOkClick(case: FCMRemindCase) {
        // The visitor cases hand over to real-name auth, which can be cancelled only while still
        // under the limit; MINOR just closes; MINOR_OVER_DURATION_LIMIT closes and exits the game.
        when (case) {
            FCMRemindCase.VISITOR_IN_DURATION_LIMIT -> {
                // 启动实名认证界面
                startRealnameAuth(true)
            }
            FCMRemindCase.VISITOR_OVER_DURATION_LIMIT -> {
                // 启动实名认证界面
                startRealnameAuth(false)
            }
            FCMRemindCase.MINOR -> {
                // 提醒玩家后关闭提醒
                finish()
            }
            FCMRemindCase.MINOR_OVER_DURATION_LIMIT -> {
                // 退出游戏
                finish()
                preformExitGame()
            }
        }
    }

    /**
     * 启动实名认证的Activity
     * @param cancelable 标记该实名认证界面是否能直接关闭并取消操作
     */
    private fun startRealnameAuth(cancelable: Boolean) {
        // Starts auth with the SCENE_ACCOUNT_NOTIFY scene, then finishes this reminder, and its
        // onDestroy frees the flag.
        RealNameAuthActivity.starter(this, RealNameAuthActivity.SCENE_ACCOUNT_NOTIFY, cancelable)
        finish()
    }

    /**
     * 获取提示内容
     */
    private fun getRemindText(case: FCMRemindCase, remindText: String?, age: Int): String? {
        return when (case) {
            FCMRemindCase.VISITOR_IN_DURATION_LIMIT -> {
                FCM_TEXT_VISITOR_IN_DURATION_LIMIT
            }
            FCMRemindCase.VISITOR_OVER_DURATION_LIMIT -> {
                FCM_TEXT_VISITOR_OVER_DURATION_LIMIT
            }
            FCMRemindCase.MINOR -> {
                // Age 8 to 15 gives the 8_16 text and 16 to 17 gives the 16_18 text. Any other
                // age, including the default 0 or 18 and older, gives the LESS_8 text. For
                // example, age 16 picks the 16_18 text, while age 7 or 20 picks the LESS_8 text.
                when (age) {
                    in 8..15 -> {
                        FCM_TEXT_MINOR_AGE_IN_8_16
                    }
                    in 16..17 -> {
                        FCM_TEXT_MINOR_AGE_IN_16_18
                    }
                    else -> {
                        FCM_TEXT_MINOR_AGE_LESS_8
                    }
                }
            }
            FCMRemindCase.MINOR_OVER_DURATION_LIMIT -> {
                // A null or empty remindText shows an empty message; this is the only case that
                // uses the caller's text.
                if (remindText.isNullOrEmpty()) {
                    ""
                } else {
                    remindText
                }
            }
        }
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
