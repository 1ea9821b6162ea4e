/*
 * Checks whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstall {

    /**
     * True when the package (e.g. com.tencent.mm, com.tencent.mobileqq) is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details, since only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
