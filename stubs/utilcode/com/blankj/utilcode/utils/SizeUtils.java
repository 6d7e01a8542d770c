/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: dp to px.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp converted to pixels with the display density, rounded. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
