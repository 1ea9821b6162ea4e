/*
 * Byte codes for the invited account kind: 0 unknown, 1 phone, 2 email.
 */
package com.raldarel.mtnets.data.enumeration;

public interface InviteAccountTypes {
    byte UNKNOWN                    = 0x0;
    byte PHONE                      = 0x1;
    byte EMAIL                      = 0x2;
}
