/*
 * Response base; toByteArray returns null unless a subclass overrides it.
 */
package com.raldarel.mtnets.packet;

public abstract class ResponseMessage extends Message {

	@Override
	public byte[] toByteArray() {
		return null;
	}

}
