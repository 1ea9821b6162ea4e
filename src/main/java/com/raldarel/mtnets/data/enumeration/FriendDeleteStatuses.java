/*
 * Byte results of deleting a friend: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface FriendDeleteStatuses {
    byte FAILURE                = 0;
    byte SUCCESS                = 1;

}
