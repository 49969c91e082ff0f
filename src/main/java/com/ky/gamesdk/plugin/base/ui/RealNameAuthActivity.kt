/*
 * Hosts RealNameAuthFragment with a scene and a closeable flag read from the launching intent,
 * which default to SCENE_LOGIN_REMIND and true. On success the host is told the user's age and
 * whether the game requested the check, and RESULT_OK is set. For scenes other than CP_CALLED and
 * PAYMENT, the floater is refreshed and the gifts screen opened before the activity finishes. The
 * shared sIsRealNameAuthActivityShowing flag is true from onCreate to onDestroy.
 */
package com.ky.gamesdk.plugin.base.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ky.gamesdk.plugin.base.KEY_LAST_REMIND_REALNAME_AUTH_TIME
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.sIsRealNameAuthActivityShowing
import com.ky.gamesdk.plugin.base.util.startGiftsActivity
import com.ky.gamesdk.util.Preferences

class RealNameAuthActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_realname_auth)
        val scene = intent?.getIntExtra(KEY_SCENE, SCENE_LOGIN_REMIND) ?: SCENE_LOGIN_REMIND
        val closeable = intent?.getBooleanExtra(KEY_CLOSEABLE, true) ?: true
        val fragment = RealNameAuthFragment.newInstance(scene, closeable)
        fragment.setRealnameAuthSuccessCallback {
            PluginHostCompat.onRealnameAuthSuccess(PluginCache.userProfile.age, scene == SCENE_CP_CALLED)
            setResult(Activity.RESULT_OK)
            if (scene != SCENE_CP_CALLED && scene != SCENE_PAYMENT) {
                PluginHostCompat.updateFloater()
                startGiftsActivity(this)
            }
            finish()
        }
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()

        // The reminder time is stored for the login, payment and FCM scenes, so scene 2 records
        // now. Account notices (1) and game calls (4) leave the last reminder time unchanged.
        if (scene != SCENE_ACCOUNT_NOTIFY && scene != SCENE_CP_CALLED) {
            Preferences.putLong(KEY_LAST_REMIND_REALNAME_AUTH_TIME, System.currentTimeMillis())
        }
        sIsRealNameAuthActivityShowing.set(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        sIsRealNameAuthActivityShowing.set(false)
    }

    /**
     * Back is ignored, and the success callback above finishes the screen.
     */
    override fun onBackPressed() {}

    companion object {
        const val SCENE_ACCOUNT_NOTIFY = 1

        const val SCENE_LOGIN_REMIND = 2

        const val SCENE_PAYMENT = 3

        const val SCENE_CP_CALLED = 4

        const val SCENE_FCM = 5

        private const val KEY_SCENE = "SCENE"
        private const val KEY_CLOSEABLE = "CLOSEABLE"

        @JvmStatic
        fun starter(ctx: Context, scene: Int, closeable: Boolean = true) {
            val intent = Intent(ctx, RealNameAuthActivity::class.java)
            intent.putExtra(KEY_SCENE, scene)
            intent.putExtra(KEY_CLOSEABLE, closeable)
            ctx.startActivity(intent)
        }

        @JvmStatic
        fun starter(activity: Activity, scene: Int, closeable: Boolean = true, requestCode: Int) {
            val intent = Intent(activity, RealNameAuthActivity::class.java)
            intent.putExtra(KEY_SCENE, scene)
            intent.putExtra(KEY_CLOSEABLE, closeable)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
