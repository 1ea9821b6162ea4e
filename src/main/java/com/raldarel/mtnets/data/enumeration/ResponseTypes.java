/*
 * Byte flag telling whether a reply is optional (0) or required (1).
 */
package com.raldarel.mtnets.data.enumeration;

public interface ResponseTypes {
    //可回可不回
    public static final byte MAY_RESPONSE=0;
    //必须回
    public static final byte MUST_RESPONSE=1;
}
