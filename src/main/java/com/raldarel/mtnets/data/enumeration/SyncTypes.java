/*
 * Sync triggers, each with a byte code from 1 to 4 that getValue returns; none uses 0.
 */
package com.raldarel.mtnets.data.enumeration;

public enum SyncTypes {
    Register((byte)1),
    Login((byte)2),
    AutoLogin((byte)3),
    ServiceStart((byte)4);

    private byte value;

    SyncTypes(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
