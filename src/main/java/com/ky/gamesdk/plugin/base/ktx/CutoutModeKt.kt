/*
 * Lets an activity's window lay out into the display cutout area on short edges, only from API 28
 * on.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/*****
 * cutoutMode适配方法
 */
fun Activity.adaptiveCutoutMode(){
    // The cutout mode attribute exists only from API 28, so older devices are left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window?.apply {
            attributes?.apply {
                layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                // Writing the changed attributes back to the window is what makes the new cutout
                // mode take effect.
                window.attributes = this
            }
        }
    }
}
