/*
 * Stand-in for the cn.jingling utility library, which no registry serves. Shows a short toast;
 * the callers pass no Context and nothing initialises the library, so it uses the application's.
 */
package cn.jingling.lib.utils;

import android.widget.Toast;

import com.raldarel.mtnets.activity.BuyerApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(BuyerApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(BuyerApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
