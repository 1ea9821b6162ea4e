/*
 * Bit flags for allowed chat modes. ALL is 1|2|4 = 7, so test for a mode with a bitwise AND.
 */
package com.raldarel.mtnets.data.enumeration;

public interface AllowChatTypes {
    byte UNKNOWN                = 0x0;
    byte MESSAGE                = 0x1;
    byte AUDIO                  = 0x2;
    byte VIDEO                  = 0x4;
    byte ALL                    = MESSAGE | AUDIO | VIDEO;
}
