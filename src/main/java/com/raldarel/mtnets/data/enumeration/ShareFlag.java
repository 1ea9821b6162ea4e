/*
 * Byte flags for shares: NEW is 0, HOT is -1, MY_JOIN is 3.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareFlag {
    public static final byte NEW = 0;
    public static final byte HOT = -1;
    public static final byte MY_JOIN = 3;
}
