/*
 * Byte result codes for an avatar operation: 0 fail, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface AvatarStatus {
    public final static byte FAIL       = 0;
    public final static byte SUCCESS    = 1;
}
