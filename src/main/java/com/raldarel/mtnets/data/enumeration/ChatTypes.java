/*
 * Byte codes for a chat thread kind: 1 single, 2 group, 3 missed calls.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatTypes {
    byte SINGLE                 = 0x1;
    byte GROUP                  = 0x2;
    byte MISSED_CALLS           = 0x3;
}
