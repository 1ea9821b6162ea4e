/*
 * Byte codes 0 to 2, where 0 means no special style.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 *聊天界面的样式,区别各样式聊天事件
 */
public interface ChatStyles {
    byte NONE                   = 0x0;
    byte TEXT_PHOTO             = 0x1;
    byte FRIENDS_ADD            = 0x2;

}
