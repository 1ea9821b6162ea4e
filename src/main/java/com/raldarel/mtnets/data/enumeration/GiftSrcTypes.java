/*
 * Byte codes for a gift's source: 0 unknown, 1 box, 2 bought.
 */
package com.raldarel.mtnets.data.enumeration;

public interface GiftSrcTypes {
    byte UNKNOWN                = 0x0;
    byte BOX                    = 0x1;
    byte BUY                    = 0x2;
}
