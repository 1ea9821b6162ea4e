/*
 * Byte codes for registration: 0 and 1 give failure and success, and 2 to 4 give the name, email
 * or mobile route.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RegisterStatuses {

    public final static byte Failure=0;
    //成功
    public final static byte Success=1;
    //名字
    public final static byte NAME_REGISTER=2;
    //用邮箱注册
    public final static byte EMAIL_REGISTER=3;
    //手机注册
    public final static byte MOBILE_REGISTER=4;
}
