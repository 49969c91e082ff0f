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

    private var sGameConfig: GameConfig? = null
    val gameConfig: GameConfig?
        get() = sGameConfig

    private val mObservers = arrayListOf<Observer>()

    internal fun load() {
        // Runs asynchronously; gameConfig stays null, or keeps its previous value, until a
        // successful response arrives.
        httpApi.loadGameConfigurations().enqueue(object : Callback<ApiResponse<GameConfig>> {

            override fun onFailure(call: Call<ApiResponse<GameConfig>>, tr: Throwable) {
                tr.printStackTrace()
                // A cancelled request is dropped without logging the failure message.
                if (call.isCanceled) return
                val result: ApiResult<GameConfig> = ApiResult.Error(
                    when (tr) {
                        is SocketTimeoutException -> "网络连接超时，请稍后重试"
                        else -> "网络连接失败，请稍后重试"
                    }
                )
                // Always true here; every failure path only logs, and no observer hears about it.
                if (result is ApiResult.Error) {
                    Log.e(TAG, "load game configurations error, " + result.error)
                    return
                }
            }

            override fun onResponse(
                call: Call<ApiResponse<GameConfig>>,
                resp: Response<ApiResponse<GameConfig>>
            ) {
                if (call.isCanceled) return
                if (!resp.isSuccessful) {
                    val result: ApiResult<GameConfig> = ApiResult.Error("服务器不稳定，请稍后重试")
                    if (result is ApiResult.Error) {
                        Log.e(TAG, "load game configurations error, " + result.error)
                        return
                    }
                    return
                }
                val response: ApiResponse<GameConfig>? = resp.body()
                if (response == null) {
                    val result: ApiResult<GameConfig> = ApiResult.Error("网络连接失败，请稍后重试")
                    if (result is ApiResult.Error) {
                        Log.e(TAG, "load game configurations error, " + result.error)
                        return
                    }
                    return
                }
                // Any non-zero server code is logged together with the server's own message, and
                // the old config is kept.
                if (response.code != 0) {
                    val result: ApiResult<GameConfig> = ApiResult.Error(response.message, response.code)
                    if (result is ApiResult.Error) {
                        Log.e(TAG, "load game configurations error, " + result.error)
                        return
                    }
                    return
                }
                // A missing data field takes the Nil branch and returns, leaving the stored config
                // and the observers untouched.
                val config: GameConfig = if (response.data == null) {
                    val result: ApiResult<GameConfig> = ApiResult.Nil
                    when (result) {
                        is ApiResult.Nil -> return
                        is ApiResult.Error -> {
                            Log.e(TAG, "load game configurations error, " + result.error)
                            return
                        }
                        is ApiResult.Success -> result.data
                    }
                } else {
                    val result: ApiResult<GameConfig> = ApiResult.Success(response.data)
                    when (result) {
                        is ApiResult.Nil -> return
                        is ApiResult.Error -> {
                            Log.e(TAG, "load game configurations error, " + result.error)
                            return
                        }
                        is ApiResult.Success -> result.data
                    }
                }
                // Assign before notifying, because notifyObservers dereferences sGameConfig with
                // !!.
                sGameConfig = config
                notifyObservers()
            }
        })
    }

    /**
     * Duplicate registrations are ignored. A late observer gets the already loaded config at once,
     * so it never misses a load.
     */
    fun addObserver(observer: Observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer)
            sGameConfig?.let { observer.loadSuccess(it) }
        }
    }

    fun removeObserver(observer: Observer) {
        mObservers.remove(observer)
    }

    /**
     * Must only be called after a config is stored, or the !! throws.
     */
    internal fun notifyObservers() {
        mObservers.forEach { observer -> observer.loadSuccess(sGameConfig!!) }
    }

    interface Observer {
        fun loadSuccess(gameConfig: GameConfig)
    }
}
