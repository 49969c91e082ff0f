/*
 * Closes the activity when the system reports that the home key was pressed or the screen was
 * locked. It does this by listening for the close-system-dialogs broadcast between onCreate and
 * onDestroy.
 */
package com.ky.gamesdk.plugin.base.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

open class HomePressListeningActivity : BaseActivity() {

    private val mHomePressReceiver = HomePressReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(mHomePressReceiver, homeFilter)
    }

    override fun onDestroy() {
        unregisterReceiver(mHomePressReceiver)
        super.onDestroy()
    }

    private inner class HomePressReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the reasons homekey and lock finish the screen, and any other reason or a
            // missing extra is ignored.
            when (intent.getStringExtra("reason")) {
                "homekey", "lock" -> finish()
            }
        }
    }
}
