/*
 * Byte codes for a message's read state; 0 and 1 are the only values defined.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatStatus {
    byte STATUS_READ=0;//已读
    byte STATUS_NEW=1;//新消息
}
