/*
 * Byte results of sending a gift on a share: 0 failure, 1 success, and 2 to 5 each a specific
 * cause of failure.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareGiftSendStatus {
    //失败
    public static final byte FAILURE = 0;
    //成功
    public static final byte SUCCESS = 1;
    //礼物不存在
    public static final byte GIFT_NOT_EXITS = 2;
    //咨讯不存在
    public static final byte SHARE_NOT_EXITS = 3;	
    //没钱
    public static final byte NOT_MONEY = 4;
    //赠送库中的礼物不够
    public static final byte NOT_GIFTS = 5;
}
