/*
 * Two-state enum whose getValue gives the byte code: 0 for OFF, 1 for ON.
 */
package com.raldarel.mtnets.data.enumeration;

public enum BumpStatus {
	OFF((byte) 0), ON((byte) 1);
	
	private byte value;
	
	private BumpStatus(byte value) {
		this.value = value;
	}
	
	public byte getValue()  {
		return value;
	}
}
