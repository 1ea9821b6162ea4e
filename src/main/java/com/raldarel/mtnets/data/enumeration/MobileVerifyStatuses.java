/*
 * Byte codes reporting the result of binding or verifying a mobile number, numbered 0 to 6 without
 * gaps.
 */
package com.raldarel.mtnets.data.enumeration;

public interface MobileVerifyStatuses {
    /**
     * Zero is the bind failure code.
     */
    public static final byte MOBILE_BIND_FAIL=0;
    //成功
    public static final byte MOBILE_BIND_SUCCESS=1;
    //手机已绑定
    public static final byte MOBILE_BINDED=2;
    //账号存在
    public static final byte AccountExists=3;
    //与账号不匹配
    public static final byte MOBILE_BIND_NO_MATCH=4;
    //手机号码效验成功
    public static final byte MOBILE_VERIFY_SUCCESS=5;
    //手机号码效验失败
    public static final byte MOBILE_VERIFY_FAILURE=6;
}
