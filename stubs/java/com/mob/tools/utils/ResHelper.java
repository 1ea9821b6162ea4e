/*
 * Stand-in for the MobTools resource helper that ships with the ShareSDK library, which no
 * registry serves.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
