/*
 * Enum of encryption modes with byte codes 1 to 4, read through getValue.
 */
package com.raldarel.mtnets.data.enumeration;

public enum EncryptTypes {
    RSA((byte) 0x1), 

    DES((byte) 0x2),

    DEFAULT_DES((byte) 0x3),
 
    PLAIN((byte) 0x4),
    ;

    byte value;

    private EncryptTypes(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
