/*
 * Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), which no registry here serves and whose video
 * cloud cannot be reached from here: the kit's access token.
 */
package com.ezvizuikit.open;

import android.app.Application;

public final class EZUIKit {

    private static String appKey;
    private static String accessToken;

    private EZUIKit() {
    }

    /** Starts the kit for the app; a player refuses to play before this. */
    public static void initWithAppKey(Application application, String key) {
        appKey = key;
    }

    static boolean isInitialised() {
        return appKey != null;
    }

    /** The token later plays are made with (kept; there is no video cloud here to send it to). */
    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
