/*
 * Shows the system prompt for the given permissions on behalf of its activity. request() fills the
 * fields and adds this fragment with no view. onCreate asks for the permissions.
 * onRequestPermissionsResult adds each answer to the shared map, calls the listener, and removes
 * the fragment.
 */
package com.raldarel.mtnets.utils.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

/**
 * Invisible fragment that asks for permissions on behalf of its activity and hands the answers
 * to the listener, then removes itself.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x5e;

    private String[] permissions;
    private Map<String, GrantResult> result;
    private PermissionRequestListener listener;

    static void request(Activity activity, String[] permissions, Map<String, GrantResult> result,
                        PermissionRequestListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.result = result;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the request go ahead even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permissions is null when the system recreates the fragment without request(), and then
        // nothing is asked.
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener != null) {
            // Empty results mean the prompt was interrupted without an answer, so the first
            // requested permission is reported as cancelled.
            if (grantResults.length == 0) {
                listener.onCancel(this.permissions[0]);
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    // Denied answers are added next to the already granted entries, so onGrant
                    // always receives a map covering every requested permission.
                    result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                            ? GrantResult.GRANT : GrantResult.DENIED);
                }
                listener.onGrant(result);
            }
        }
        // The fragment removes itself whether or not a listener was set.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
