/*
 * Byte result codes for this update: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface SutraNumUpdateStatus {
    //失败
    public static final byte FAILURE = 0;
    //成功
    public static final byte SUCCESS = 1;
}
