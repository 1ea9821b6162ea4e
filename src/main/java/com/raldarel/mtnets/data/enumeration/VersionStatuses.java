/*
 * Version check result: Newest is byte 0, NeedUpadate byte 1, read through getValue.
 */
package com.raldarel.mtnets.data.enumeration;

public enum VersionStatuses {
    Newest((byte)0),
    NeedUpadate((byte)1);
    private byte value;

    VersionStatuses(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
