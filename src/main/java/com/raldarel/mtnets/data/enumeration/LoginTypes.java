/*
 * Int codes 0 to 4 for the login method, where 0 is unknown.
 */
package com.raldarel.mtnets.data.enumeration;

public interface LoginTypes {
    int UNKNOWN                 = 0x0;
    int MobileAndCode           = 0x1;
    int MobileAndDeviceID       = 0x2;
    int WeChatBind              = 0x3;
    int WeChat                  = 0x4;
}
