/*
 * Holds the shared primary color, parsed once into a packed ARGB int.
 */
package com.ky.gamesdk.plugin.base;

import android.graphics.Color;

public final class Colors {

    /**
     * 公共颜色
     */
    public static final int PRIMARY = Color.parseColor("#00AAFF");
}
