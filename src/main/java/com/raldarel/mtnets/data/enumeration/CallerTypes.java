/*
 * Enum that tells caller from callee, with byte codes 0 unknown, 1 caller, 2 callee.
 */
package com.raldarel.mtnets.data.enumeration;

public enum CallerTypes {
    Unknown((byte)0), Caller((byte)1), Callee((byte) 2);

	private byte value;

	private CallerTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

}
