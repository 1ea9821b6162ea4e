/*
 * Byte codes for file kinds, starting at 2: picture 2, audio 3, video 4.
 */
package com.raldarel.mtnets.data.enumeration;

public interface FileTypes {
    byte PICTURE                = 0x2;
    byte AUDIO                  = 0x3;
    byte VIDEO                  = 0x4;
}
