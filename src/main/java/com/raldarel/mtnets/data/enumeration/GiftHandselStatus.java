/*
 * Byte results of giving a gift: 0 failure, 1 success, and 2 to 5 for specific failure reasons.
 */
package com.raldarel.mtnets.data.enumeration;

public interface GiftHandselStatus {
    byte FAILURE                = 0;
    byte SUCCESS                = 1;
    byte GIFT_NOT_EXITS         = 2;// 礼物不存在
    byte USER_NOT_EXITS         = 3;// 用户不存在
    byte NOT_MONEY              = 4;// 金币不足
    byte NOT_GIFTS              = 5;// 礼物数不足
    
}
