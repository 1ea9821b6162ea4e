/*
 * Byte codes for message direction: 0 unknown, 1 send, 2 receive.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatAction {
    byte UNKNOWN                = 0x0;
    byte SEND                   = 0x1;
    byte RECEIVE                = 0x2;
}
