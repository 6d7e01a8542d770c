/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: the screen width.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
