/*
 * Byte room activity state: 1 while active, 2 when not.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RoomActStatus {
    public static final byte ACT_ING = 1;  //正在活动
    public static final byte ACT_NOT = 2;  //非活动
    
}
