/*
 * Fragment version of the call tracking: each Call passed to superviseCall is kept in a list, and
 * onDestroy cancels every one not yet cancelled before the fragment's own teardown.
 */
package com.ky.gamesdk.plugin.base.ui

import android.support.v4.app.Fragment
import com.ky.gamesdk.plugin.base.CallSupervisor
import retrofit2.Call

/**
 * 基类Fragment，负责监督网络请求，当Fragment
 * Destroy时，撤销还没有完成的网络请求
 *
 */
open class BaseFragment: Fragment(), CallSupervisor {

    private val mCalls: MutableList<Call<*>> = ArrayList()

    override fun <T : Any> superviseCall(call: Call<T>): Call<T> {
        mCalls.add(call)
        return call
    }

    override fun onDestroy() {
        mCalls.forEach {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        super.onDestroy()
    }
}
