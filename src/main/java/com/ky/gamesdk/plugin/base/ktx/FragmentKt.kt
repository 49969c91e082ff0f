package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * 获取当前的Context，如果为null则抛出异常
 * @receiver Fragment
 * @return Context
 */
fun Fragment.requireContext(): Context = this.activity

/**
 * 获取当前的Activity，如果为null则抛出异常
 * @receiver Fragment
 * @return FragmentActivity
 */
fun Fragment.requireActivity(): FragmentActivity = this.activity
