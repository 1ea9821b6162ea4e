/*
 * Gathers permission names with addPermissions, then request checks each one. Granted permissions
 * go straight into an ordered result map, and the others are collected. If none are missing, the
 * listener gets the map at once. Otherwise an Activity context hands the missing ones and the same
 * map to PermissionFragment, which adds the user's answers. A context that is not an Activity gets
 * onCancel.
 */
package com.raldarel.mtnets.utils.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: EasyPermission.with(activity).addPermissions(...).request(listener).
 * Permissions already held are reported at once; the rest are asked through a headless
 * fragment of the activity, which reports the user's answers.
 */
public class EasyPermission {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private EasyPermission(Context context) {
        this.context = context;
    }

    public static EasyPermission with(Context context) {
        return new EasyPermission(context);
    }

    public EasyPermission addPermissions(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public void request(PermissionRequestListener listener) {
        // A LinkedHashMap keeps answers in the order the permissions were added. A permission
        // added twice appears once in the map.
        Map<String, GrantResult> result = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionGrant(context, new String[]{permission})) {
                result.put(permission, GrantResult.GRANT);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGrant(result);
        } else if (context instanceof Activity) {
            // Only an Activity can host the fragment that shows the system prompt.
            PermissionFragment.request((Activity) context, missing.toArray(new String[0]), result, listener);
        } else {
            // Without an Activity nothing can be asked, so only the first missing permission is
            // reported.
            listener.onCancel(missing.get(0));
        }
    }

    /**
     * Returns true only when every permission is granted, so an empty array gives true.
     */
    public static boolean isPermissionGrant(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system page of this app, where the user can grant permissions by hand.
     */
    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
