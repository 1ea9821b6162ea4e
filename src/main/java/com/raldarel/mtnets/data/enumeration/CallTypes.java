/*
 * Enum of call kinds with byte codes: 0 unknown, 1 audio, 2 video.
 */
package com.raldarel.mtnets.data.enumeration;

public enum CallTypes {
	Unknown((byte) 0),
	AUDIO_CALL((byte) 1),
	VIDEO_CALL((byte) 2);
	
	private byte value;
	
	private CallTypes(byte value) {
		this.value = value;
	}
	
	public byte getValue()  {
		return value;
	}
}
