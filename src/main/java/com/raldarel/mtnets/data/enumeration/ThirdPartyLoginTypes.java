/*
 * Third-party login kinds with byte codes 1 to 3 in declaration order, read through getValue.
 */
package com.raldarel.mtnets.data.enumeration;

public enum ThirdPartyLoginTypes {
    Sina((byte)1),Qq((byte)2),Weixin((byte)3);
    private byte value;

    ThirdPartyLoginTypes(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
