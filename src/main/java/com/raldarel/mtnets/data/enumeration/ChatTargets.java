package com.raldarel.mtnets.data.enumeration;

/**
 * chat targets
 */
public interface ChatTargets {
    /**
     * UNKNOWN is 0, and SHARE is 1.
     */
    byte UNKNOWN = 0x0;
    byte SHARE = 0x1;  //分享
}
