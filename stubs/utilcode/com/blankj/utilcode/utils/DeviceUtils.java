/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: the device's Android ID.
 */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID, or "" when the device has none (callers take it as non-null). */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
