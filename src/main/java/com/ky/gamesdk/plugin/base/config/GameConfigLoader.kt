/*
 * Fetches the game config through Retrofit on each load call, keeps the last successful result in
 * one shared slot and hands it to the registered observers. Every kind of failure is only logged,
 * so observers hear nothing until a response arrives with code 0 and non-null data. An observer
 * added after a success gets the stored config at once, so load and addObserver may run in either
 * order.
 */
package com.ky.gamesdk.plugin.base.config

import android.util.Log
import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.internal.api.ApiResult
import com.ky.gamesdk.plugin.base.internal.httpApi
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GameConfigLoader {
    private const val TAG = "GameConfigLoader"

    /**
     * Stays null until a response succeeds, and each later success overwrites it.
     */
    private var sGameConfig: GameConfig? = null
    val gameConfig: GameConfig?
        get() = sGameConfig

    private val mObservers = arrayListOf<Observer>()

    internal fun load() {
        httpApi.loadGameConfigurations().enqueue(object : Callback<ApiResponse<GameConfig>> {

            override fun onFailure(call: Call<ApiResponse<GameConfig>>, tr: Throwable) {
                tr.printStackTrace()
                // A cancelled call is not reported as a network error.
                if (call.isCanceled) return
                val result = ApiResult.Error(
                    when (tr) {
                        is SocketTimeoutException -> "网络连接超时，请稍后重试"
                        else -> "网络连接失败，请稍后重试"
                    }
                )
                // Every failure path only logs, and no observer hears about it.
                Log.e(TAG, "load game configurations error, " + result.error)
            }

            override fun onResponse(
                call: Call<ApiResponse<GameConfig>>,
                resp: Response<ApiResponse<GameConfig>>
            ) {
                if (call.isCanceled) return
                if (!resp.isSuccessful) {
                    val result = ApiResult.Error("服务器不稳定，请稍后重试")
                    Log.e(TAG, "load game configurations error, " + result.error)
                    return
                }
                val response: ApiResponse<GameConfig>? = resp.body()
                if (response == null) {
                    val result = ApiResult.Error("网络连接失败，请稍后重试")
                    Log.e(TAG, "load game configurations error, " + result.error)
                    return
                }
                // A successful HTTP status is not enough, because the body's code must also be 0.
                if (response.code != 0) {
                    val result = ApiResult.Error(response.message, response.code)
                    Log.e(TAG, "load game configurations error, " + result.error)
                    return
                }
                // A missing data field returns, leaving the stored config and the observers
                // untouched.
                val config: GameConfig = response.data ?: return
                // The config is stored before notifying because notifyObservers reads this field
                // and not the local value.
                sGameConfig = config
                notifyObservers()
            }
        })
    }

    fun addObserver(observer: Observer) {
        // A repeated registration is ignored, so one add never delivers the config to the same
        // observer twice.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer)
            sGameConfig?.let { observer.loadSuccess(it) }
        }
    }

    fun removeObserver(observer: Observer) {
        mObservers.remove(observer)
    }

    internal fun notifyObservers() {
        mObservers.forEach { observer -> observer.loadSuccess(sGameConfig!!) }
    }

    interface Observer {
        fun loadSuccess(gameConfig: GameConfig)
    }
}
