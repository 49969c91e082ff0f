/*
 * Contract for wrapping a Retrofit Call and returning a Call of the same response type.
 */
package com.ky.gamesdk.plugin.base

import retrofit2.Call

interface CallSupervisor{
    fun <T : Any> superviseCall(call: Call<T>) : Call<T>
}
