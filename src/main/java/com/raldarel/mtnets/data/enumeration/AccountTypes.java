/*
 * Enum of account kinds, each carrying the byte code returned by getValue, from Unknown 0 to Email
 * 3.
 */
package com.raldarel.mtnets.data.enumeration;

public enum AccountTypes {
    Unknown((byte) 0),  
    Id((byte) 1),
    Mobile((byte) 2),
    Email((byte) 3);
    
    private byte value;
    private AccountTypes(byte value) {
        this.value = value;
    }
    public byte getValue() {
        return value;
    }
}
