/*
 * Byte codes for how an invite is sent: 0 unknown, 1 SMS, 2 VoIP.
 */
package com.raldarel.mtnets.data.enumeration;

public interface InviteTypes {
    byte UNKNOWN                = 0x0;
    byte SMS_INVITE             = 0x1;
    byte VOIP_INVITE            = 0x2;
}
