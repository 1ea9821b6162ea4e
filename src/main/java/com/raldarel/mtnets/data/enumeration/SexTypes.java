/*
 * Sex values, each carrying a byte code from 0 to 4 that getValue returns, with Unknown as 0.
 */
package com.raldarel.mtnets.data.enumeration;

public enum SexTypes {
    Unknown((byte)0),
    Male((byte)1),
    Female((byte)2),
    SelfNoSet((byte)3),
    UserNoSet((byte)4);

    private byte value;

    SexTypes(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
