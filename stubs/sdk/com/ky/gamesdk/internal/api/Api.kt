// Stand-in for the game SDK's HTTP layer, which hosts this plug-in and is not in this repository.
// Every request goes to the scheme, host and port of the system property "sdk.server" (default
// http://127.0.0.1:8080), read at call time, whatever host the service names.
package com.ky.gamesdk.internal.api

import android.os.Handler
import android.os.Looper
import com.google.gson.annotations.SerializedName
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The SDK server's envelope: {"result": code, "error": message, "data": ...}. */
data class ApiResponse<T>(
    @SerializedName("result") val code: Int,
    @SerializedName("error") val message: String,
    @SerializedName("data") val data: T?
)

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val error: String, val code: Int = -1) : ApiResult<Nothing>()
    object Nil : ApiResult<Nothing>()
}

fun <T> createHttpService(service: Class<T>): T {
    val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val server = HttpUrl.get(System.getProperty("sdk.server", "http://127.0.0.1:8080/"))
            val url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
        .build()
    val mainHandler = Handler(Looper.getMainLooper())
    return Retrofit.Builder()
        .baseUrl("http://127.0.0.1/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(service)
}
