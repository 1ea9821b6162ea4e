/*
 * Byte results of adding a friend: 0 failure, 1 success, 2 not existing.
 */
package com.raldarel.mtnets.data.enumeration;

public interface FriendAddStatuses {
    byte FAILURE                = 0;
    byte SUCCESS                = 1;
    byte NOT_EXITS              = 2;

}
