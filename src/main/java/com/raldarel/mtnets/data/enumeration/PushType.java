/*
 * Byte push scope codes: 1 for part of the industries, 2 for all of them.
 */
package com.raldarel.mtnets.data.enumeration;

public interface PushType {
    //部分行业推
    public static final byte PARTS = 1;
    //全行业
    public static final byte ALL = 2;
}
