/*
 * Shows toasts, short by default, from a context, an activity or a fragment. Fragments can also
 * pass a string resource id instead of text.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

/**
 * 推荐使用kotlin的命名参数来赋值属性：如：
 * context.toast(message = "提示", duration = Toast.LENGTH_LONG)
 * @receiver Context
 * @param message String
 * @param duration Int
 */
fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/**
 * For an Activity receiver, this overload is chosen over the Context one; both build the same
 * toast.
 */
fun Activity.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Fragment.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {

    // The fragment gets its context through requireContext before building the toast.
    Toast.makeText(this.requireContext(), message, duration).show()
}

fun Fragment.toast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    // Toast resolves the resource id to its string, and an unknown id makes that lookup throw.
    Toast.makeText(this.requireContext(), resId, duration).show()
}
