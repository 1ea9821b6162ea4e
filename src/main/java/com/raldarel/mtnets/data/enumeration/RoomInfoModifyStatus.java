/*
 * Byte result of modifying room info: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RoomInfoModifyStatus {
    public static final byte FAIL = 0;
    
    public static final byte SUCCESS = 1;
}
