/*
 * Base activity that finishes itself whenever the shared logout observable notifies, whatever
 * argument it passes.
 */
package com.ky.gamesdk.plugin.base.ui

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.ky.gamesdk.internal.LogoutAwareObservable
import java.util.Observable
import java.util.Observer

open class LogoutAwareActivity : FragmentActivity() {

    private val mLogoutObserver = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with deleteObserver in onDestroy, so a destroyed activity does not stay
        // registered.
        LogoutAwareObservable.addObserver(mLogoutObserver)
    }

    override fun onDestroy() {
        LogoutAwareObservable.deleteObserver(mLogoutObserver)
        super.onDestroy()
    }
}
