/*
 * Message alert flags. RIND_AND_VIBRATE is RING | VIBRATE = 3, and SILENT is a separate bit, 4.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * 消息提醒
 */
public interface MessageReminds {
    byte UNKNOWN          = 0x0;
    byte RING             = 0x1;
    byte VIBRATE          = 0x2;
    byte RIND_AND_VIBRATE = RING | VIBRATE;
    byte SILENT           = 0x4;
}
