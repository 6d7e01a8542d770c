/*
 * Stand-in for the StatusBarCompat library (qiu.niorgai), which no registry here serves: colours
 * the window's status bar.
 */
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /** Colours the status bar with statusColor darkened by alpha (0 keeps it, 255 makes it black). */
    public static void setStatusBarColor(Activity activity, int statusColor, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(statusColor, alpha));
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.argb(0xFF,
                (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }
}
