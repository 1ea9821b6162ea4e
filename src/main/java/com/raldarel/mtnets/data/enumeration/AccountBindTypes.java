/*
 * Byte codes for the external account type being bound, numbered 1 to 3.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * 绑定类型
 */
public interface AccountBindTypes {
     byte SINA                   = 1;
     byte QQ                     = 2;
     byte WEIXIN                 = 3;
}
