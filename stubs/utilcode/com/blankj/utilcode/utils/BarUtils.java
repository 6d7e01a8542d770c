/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: the status bar height.
 */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.res.Resources;

public final class BarUtils {

    private BarUtils() {
    }

    /** The height of the status bar in pixels, from the system's status_bar_height dimen (0 if none). */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
