/*
 * Sets up status bar appearance for an activity's window. fullScreen lays content out under a
 * transparent bar. setTranslucentStatus only makes the bar transparent. setDeepStatusBarMode
 * switches the icon colour and can be called after either of them.
 */
package com.raldarel.mtnets.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look of the full-screen pages: content drawn under a transparent status bar,
 * with dark or light icons.
 */
public class StatusBarUtil {

    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // The new flags are ORed into the current ones, so flags set earlier stay on.
        // LAYOUT_FULLSCREEN places content under the bar, and LAYOUT_STABLE keeps the insets
        // fixed.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because the bar colour is ignored while it is set.
        // Unlike fullScreen, this method adds no layout flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * dark = true gives dark status bar icons (for light pages), from Android 6.
     */
    public static void setDeepStatusBarMode(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep their icons
        // unchanged.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only the light-bar bit is cleared, and every other visibility flag keeps its value.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
