/*
 * Reasons for verifying a mobile number, with byte codes Unknown 0, Register 1, Setting 2.
 */
package com.raldarel.mtnets.data.enumeration;

public enum VerifyMobileTypes {
    Unknown((byte)0),
    Register((byte)1),
    Setting((byte)2);

    private byte value;

    VerifyMobileTypes(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
