/*
 * Byte codes for binding verification: 0 not verified, 1 verified.
 */
package com.raldarel.mtnets.data.enumeration;

public interface BindStatuses {
    byte NOT_VERIFY                     = 0;
    byte VERIFIED                       = 1;
}
