/*
 * Byte results for an inviter: 0 failure, 1 success, 2 bound, 3 not existing.
 */
package com.raldarel.mtnets.data.enumeration;

public interface InviterStatus {
    byte FAILURE                = 0;
    byte SUCCESS                = 1;
    byte BINDED                 = 2;
    byte NOT_EXITS              = 3;
}
