/*
 * Byte result codes for removing from the blacklist: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface BlackListRemoveStatuses {
    byte FAILURE                    = 0;
    byte SUCCESS                    = 1;
}
