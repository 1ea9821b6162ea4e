/*
 * Message with no body: toByteArray returns null.
 */
package com.raldarel.mtnets.packet;

public class BrokenpoitMessage extends Message {
	
	@Override
	public byte[] toByteArray() {
		return null;
	}
	
}
