/*
 * Byte result codes for adding to the blacklist: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface BlackListAddStatuses {
    byte FAILURE                    = 0;
    byte SUCCESS                    = 1;
}
