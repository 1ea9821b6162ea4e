/*
 * Signed byte codes: FAIL -5, NOEXIT -1, UNCHECKED 0, SUCCESS 1, RECOMMED 5, so ordinal does not
 * match value.
 */
package com.raldarel.mtnets.data.enumeration;

public enum UnreasonType {
    FAIL((byte)-5), UNCHECKED((byte)0),NOEXIT((byte)-1), SUCCESS((byte)1),RECOMMED((byte)5);

    private byte value;

    UnreasonType(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
