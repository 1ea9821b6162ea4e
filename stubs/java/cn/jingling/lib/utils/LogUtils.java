/*
 * Stand-in for the cn.jingling utility library, which no registry serves. Writes to the Android
 * log.
 */
package cn.jingling.lib.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
