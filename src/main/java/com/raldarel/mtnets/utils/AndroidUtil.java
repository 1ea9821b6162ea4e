/*
 * Static helpers over Android APIs that share no state beyond the shortcut id. The version helpers
 * chain: getIntVersion reads the version name, then strips its dots to make an int. The shortcut
 * helpers choose a path by SDK level: from API 26 they use ShortcutManager and the fixed id, and
 * below it a launcher broadcast. getDistanceLocation needs a location permission and uses the
 * newest last-known fix from any enabled provider.
 */
package com.raldarel.mtnets.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.SplashActivity;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.utils.easypermission.EasyPermission;

import java.io.IOException;

/**
 * Device and app facts: version, screen, storage, picture rotation, desktop shortcut, location.
 */
public class AndroidUtil {

    /**
     * The id the pinned shortcut is created with and later looked up by; changing it makes
     * hasShortCut miss shortcuts pinned earlier.
     */
    private static final String SHORTCUT_ID = "launcher";

    public static boolean isSDCardExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's version name, e.g. "1.2.3".
     */
    public static String getAndroidVerSion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty name, which getIntVersionFormAndroidVersion turns
            // into 0.
            return "";
        }
    }

    public static int getIntVersion(Context context) {
        return getIntVersionFormAndroidVersion(getAndroidVerSion(context));
    }

    /**
     * "1.2.3" becomes 123; a name that is not a number gives 0.
     */
    public static int getIntVersionFormAndroidVersion(String version) {
        try {
            // Dots are dropped, not treated as separators, so "1.10.0" and "11.0.0" both give
            // 1100; "1.2-beta" becomes "12-beta", fails to parse and gives 0.
            return Integer.parseInt(version.replace(".", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Same value as getWidth: the current width in pixels from the resources' display metrics.
     */
    public static int getDisplayMetricsWith(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Rotation in degrees stored in the picture's EXIF data, 0 when none.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; flipped or transposed orientations
            // fall to 0, like ORIENTATION_NORMAL.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be read gives 0, so callers treat the picture as upright.
            return 0;
        }
    }

    /**
     * Whether the launcher already has the app's pinned shortcut. Launchers before Android 8 do
     * not tell, so it is false there (the caller also keeps its own flag).
     */
    public static boolean hasShortCut(Context context) {
        // ShortcutManager exists only from API 26; below that the method returns false without
        // asking.
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (SHORTCUT_ID.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void addShortcut(Context context) {
        Intent launch = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN);
        String name = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            // When the launcher can't pin, nothing is requested, and the method still returns
            // without trying the broadcast.
            if (manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(context, SHORTCUT_ID)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                        .setIntent(launch)
                        .build(), null);
            }
            return;
        }
        // Path below API 26: the launcher install broadcast, where "duplicate" false asks the
        // launcher not to add a second copy.
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra("duplicate", false);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(add);
    }

    /**
     * How new messages are signalled: 1 = sound, 2 = vibrate, 3 = both (sound by default).
     */
    public static int getUserMessageRemind(Context context) {
        // Read from the private "config" preferences; a missing key gives 1.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("message_remind", 1);
    }

    /**
     * The sex sent to the server: male or female as stored, anything else (not set) as unknown.
     */
    public static byte getUserSex(byte sex) {
        if (sex == SexTypes.Male.getValue() || sex == SexTypes.Female.getValue()) {
            return sex;
        }
        return SexTypes.Unknown.getValue();
    }

    /**
     * Metres from the device's last known location to (lat, lon); 0 when either is unknown or
     * location access is not granted.
     */
    public static double getDistanceLocation(Context context, String lat, String lon) {
        // && binds tighter than ||, so this returns 0 when either coordinate is empty or when
        // neither coarse nor fine location is granted; one of the two permissions is enough.
        if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lon)
                || !EasyPermission.isPermissionGrant(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                && !EasyPermission.isPermissionGrant(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            return 0;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Only enabled providers are asked, and the fix with the largest getTime wins, so an older
        // GPS fix loses to a newer network fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last == null) {
            return 0;
        }
        float[] result = new float[1];
        try {
            // A coordinate string that is not a number gives 0 rather than an exception; the
            // distance comes back in metres in result[0], widened to double.
            Location.distanceBetween(last.getLatitude(), last.getLongitude(),
                    Double.parseDouble(lat), Double.parseDouble(lon), result);
        } catch (NumberFormatException e) {
            return 0;
        }
        return result[0];
    }
}
