/*
 * Byte result codes for network calls: zero is success, and every failure code is negative.
 */
package com.raldarel.mtnets.data.enumeration;

public interface NetStatuses {
    public final static byte SUCCESS=0;
    //失败
    public final static byte FAIL=-1;
    //本地长连接中断
    public final static byte NET_INTERUPT_SELF=-3;
    //通讯异常
    public final static byte NET_ERROR=-2;
}
