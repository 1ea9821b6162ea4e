/*
 * Enum of login results with byte codes: 0 failure, 1 success, 2 not bound, 3 not bound but
 * existing.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * loginStatuses
 */
public enum LoginStatuses {
    Failure((byte) 0),
    Success((byte) 1),
    NotBind((byte) 2),
    NotBindExists((byte) 3);

    private byte value;

    private LoginStatuses(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
