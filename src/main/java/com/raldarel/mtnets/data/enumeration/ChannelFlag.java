/*
 * Channel marker bits, 0x1 new and 0x2 hot. They are distinct bits, so both can be set in one
 * byte.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChannelFlag {
    byte NEW                    = 0x1;
    byte HOT                    = 0x2;
}
