package com.raldarel.mtnets.utils.easypermission;

import java.util.Map;

public interface PermissionRequestListener {

    /**
     * The answer for each requested permission (already granted ones included).
     */
    void onGrant(Map<String, GrantResult> result);

    /**
     * The request could not be asked or was dismissed without an answer.
     */
    void onCancel(String permission);
}
