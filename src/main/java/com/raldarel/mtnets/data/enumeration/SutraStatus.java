/*
 * Byte existence flag: 1 when the item exists, 0 when not.
 */
package com.raldarel.mtnets.data.enumeration;

public interface SutraStatus {
    //存在
    public static final byte EXIST = 1;
    //不存在
    public static final byte NOT_EXIST = 0;
}
