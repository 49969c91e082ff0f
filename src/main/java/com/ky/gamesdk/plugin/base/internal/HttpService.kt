/*
 * Retrofit interface that declares form-encoded POST calls for game config, the real-name check,
 * heartbeat, play-duration reporting and trial status. Each returns a Call that wraps ApiResponse,
 * and the caller must execute or enqueue it.
 */
package com.ky.gamesdk.plugin.base.internal

import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.config.GameConfig
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Declares RESTful SDK3 APIs so that we can send http requests through [Retrofit].
 *
 */
interface HttpService {

    /**
     * appId defaults to PluginHostCompat.appId, which is read again on each call made without an
     * argument.
     */
    @FormUrlEncoded
    @POST("Auth/game_config_a2318")
    fun loadGameConfigurations(@Field("appId") appId: Int = PluginHostCompat.appId): Call<ApiResponse<GameConfig>>

    @FormUrlEncoded
    @POST("Personal/certify")
    fun authentication(@Field("name") name: String, @Field("card") id: String): Call<ApiResponse<Realname>>

    @FormUrlEncoded
    @POST
    fun heartbeat(
        @Url url: String = "https://sdk-api.example/Health/healthV3",
        @Field("duration") duration: Int
    ): Call<ApiResponse<HeartbeatResp>>

    @FormUrlEncoded
    @POST
    fun reportPlayDuration(
        @Url url: String = "https://sdk-api.example/Health/gameDuration",
        @Field("duration") duration: Int
    ): Call<ApiResponse<Any?>>

    @FormUrlEncoded
    @POST("Personal/hangout_8m")
    fun checkTrial(@Field("isstarttime") start: Int = 0): Call<ApiResponse<TrialStatus>>
}
