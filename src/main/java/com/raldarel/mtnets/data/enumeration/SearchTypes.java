/*
 * Search kinds, each carrying the byte code that getValue returns: ID 0, NAME 1, PRUDUCT 2.
 */
package com.raldarel.mtnets.data.enumeration;

public enum SearchTypes {
    ID((byte)0),
    NAME((byte)1),
    PRUDUCT((byte)2);

    private byte value;

    SearchTypes(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
