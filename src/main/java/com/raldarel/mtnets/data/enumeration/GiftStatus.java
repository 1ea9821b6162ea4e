/*
 * Byte codes that tell own gifts (1) from others' gifts (2).
 */
package com.raldarel.mtnets.data.enumeration;

public interface GiftStatus {
    byte OWN                = 0x1;
    byte OTHER                  = 0x2;
}
