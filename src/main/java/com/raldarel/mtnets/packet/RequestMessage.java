/*
 * Request base that makes each subclass supply its own toString.
 */
package com.raldarel.mtnets.packet;

public abstract class RequestMessage extends Message {
	@Override
	public abstract String toString();
}
