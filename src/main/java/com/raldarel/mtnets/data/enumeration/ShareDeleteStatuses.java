/*
 * Byte result of deleting a share: 0 failure, 1 success.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareDeleteStatuses {

    public final static byte FAILURE=0;
    //成功
    public final static byte SUCCESS=1;
}
