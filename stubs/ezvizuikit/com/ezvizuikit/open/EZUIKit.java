/*
 * Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), which no registry here serves and whose video
 * cloud cannot be reached from here: the kit's access token.
 */
package com.ezvizuikit.open;

public final class EZUIKit {

    private static String accessToken;

    private EZUIKit() {
    }

    /** The token later plays are made with (kept; there is no video cloud here to send it to). */
    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
