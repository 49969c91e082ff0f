/*
 * Presenter contract: a CallSupervisor that its owner cleans up through onClear.
 */
package com.ky.gamesdk.plugin.base.ui

import com.ky.gamesdk.plugin.base.CallSupervisor

/**
 * 基类Presenter，负责监督网络请求，onClear时进行清理
 *
 */
interface BasePresenter: CallSupervisor {

    fun onClear()
}
