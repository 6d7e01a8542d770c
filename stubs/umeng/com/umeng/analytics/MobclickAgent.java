/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry here serves and
 * whose service cannot be reached from here: nothing is reported, the sign-in is only logged.
 */
package com.umeng.analytics;

import android.util.Log;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** Marks the user as signed in for analytics; here only a log line. */
    public static void onProfileSignIn(String id) {
        Log.d(TAG, "profile sign-in: " + id + " (no analytics service here)");
    }
}
