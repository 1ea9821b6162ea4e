/*
 * Byte existence flag for a share: 1 exists, 0 does not.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareStatus {
    //咨讯存在
    public static final byte EXIST = 1;
    //咨讯不存在
    public static final byte NOT_EXIST = 0;
}
