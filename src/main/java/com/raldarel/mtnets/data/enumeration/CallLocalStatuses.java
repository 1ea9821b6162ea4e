/*
 * Enum of local call stream states with byte codes: 0 initial, 1 established, 2 failed.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * call  状态
 * 
 */

public enum CallLocalStatuses {
	
	Unkown((byte) 0),  // 初始状态
	StreamSuccess((byte) 1),   //通话流程建立成功 
    StreamFailure((byte) 2), 
	;
	
	
	private byte value;
	private CallLocalStatuses(byte value) {
		this.value = value;
	}
	
	public byte getValue() {
		return value;
	}

}
