/*
 * Byte flags NEW 1 and HOT 2, unlike ShareFlag's 0 and -1.
 */
package com.raldarel.mtnets.data.enumeration;

public interface StarFlag {
    public static final byte NEW = 1;
    public static final byte HOT = 2;
}
