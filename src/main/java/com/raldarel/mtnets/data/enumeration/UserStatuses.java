/*
 * Byte existence flag for a user: 1 exists, 0 does not.
 */
package com.raldarel.mtnets.data.enumeration;

public interface UserStatuses {
    public static final byte EXIST = 1;
    public static final byte NOT_EXIST = 0;
}
