/*
 * Byte play state codes: 0 when stopped, 1 while playing.
 */
package com.raldarel.mtnets.data.enumeration;

public interface PlayStatus {
    public static final byte STATUS_STOP = 0 ;
    public static final byte STATUS_PLAY = 1 ;
}
