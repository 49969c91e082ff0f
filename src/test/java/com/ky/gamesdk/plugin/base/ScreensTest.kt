package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ky.gamesdk.plugin.base.ui.AccountNotifyActivity
import com.ky.gamesdk.plugin.base.ui.ExitGameGuideActivity
import com.ky.gamesdk.plugin.base.ui.FCMRemindActivity
import com.ky.gamesdk.plugin.base.ui.H5PageActivity
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls))
            .setup().get()

    private fun Activity.shows(id: Int) = assertNotNull(findViewById<View>(id))

    @Test
    fun applicationStartsAndEveryScreenOpensWithItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() is BasePluginApplication)
        open(AccountNotifyActivity::class.java).shows(R.id.account_notify_message)
        open(ExitGameGuideActivity::class.java).shows(R.id.exit_game)
        open(FCMRemindActivity::class.java).shows(R.id.remind_content)
        open(H5PageActivity::class.java, Intent().setData(Uri.parse("http://127.0.0.1/"))).shows(R.id.web_view)
        open(RealNameAuthActivity::class.java).shows(R.id.edit_id)
    }
}
