/*
 * Presenter that records each Call passed to superviseCall and, when its owner calls onClear,
 * cancels every recorded call that is not already cancelled.
 */
package com.ky.gamesdk.plugin.base.ui

import retrofit2.Call

open class ComponentPresenter: BasePresenter {

    private val mCalls: MutableList<Call<*>> = ArrayList()

    override fun <T : Any> superviseCall(call: Call<T>): Call<T> {
        mCalls.add(call)
        return call
    }

    override fun onClear() {
        mCalls.forEach {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }
}
