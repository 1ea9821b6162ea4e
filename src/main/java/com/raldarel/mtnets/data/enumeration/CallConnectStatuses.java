/*
 * Enum of call connect results with byte codes from getValue: 0 failure, 1 success, 2 wait.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 *  通话连接结果
 */
public enum CallConnectStatuses {
	Failure((byte) 0),
	Success((byte) 1),
	Wait((byte)2);
	
	private byte value;
	private CallConnectStatuses(byte value) {
	    this.value = value;
	}
	
	public byte getValue() {
		return value;
	}
}
