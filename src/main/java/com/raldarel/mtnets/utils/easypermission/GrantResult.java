/*
 * Holds the answer for one permission in the map passed to PermissionRequestListener.onGrant.
 */
package com.raldarel.mtnets.utils.easypermission;

public enum GrantResult {
    GRANT,
    DENIED
}
