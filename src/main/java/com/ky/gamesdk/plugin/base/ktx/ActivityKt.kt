/*
 * Swaps a fragment into an activity's container in one support-library transaction, optionally
 * keeping the step on the back stack.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * 用Fragment替换Activity中的布局文件，并添加到返回栈
 * @param containerId int
 * fragment的容器id
 * @param fragment Fragment
 * @param addToBackStack Boolean
 */
fun FragmentActivity.replaceFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean = false) {
    supportFragmentManager.beginTransaction().apply {
        // The fragment's simple class name is both its tag and its back-stack entry name, so it
        // can later be found or popped by that name.
        replace(containerId, fragment, fragment.javaClass.simpleName)
        if (addToBackStack) {
            addToBackStack(fragment.javaClass.simpleName)
        }
    }.commitAllowingStateLoss()
}
