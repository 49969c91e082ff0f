/*
 * Routes an ApiResult to caller code: an Error shows its error text as a toast, and the block runs
 * only for the expected result type.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import com.ky.gamesdk.internal.api.ApiResult

/**
 * 处理Success与Error，Error时提示错误信息
 * @receiver ApiResult<out T>
 * @param ctx Context?
 * @param block Function1<ApiResult.Success<out T>, Unit>
 */
fun<T> ApiResult<out T>.handleData(ctx: Context? = null, block: (ApiResult.Success<out T>) -> Unit) {
    // Without a context, an Error is dropped silently and the block does not run.
    when (this) {
        is ApiResult.Error ->
            ctx?.toast(this.error)
        is ApiResult.Success -> block(this)
    }
}
/**
 * Runs the block only for Nil. Results other than Error and Nil, such as Success, are ignored.
 */
fun<T> ApiResult<out T>.handleNil(ctx: Context,block: () -> Unit) {
    when (this) {
        is ApiResult.Error -> ctx.toast(this.error)
        is ApiResult.Nil -> block()
    }
}
