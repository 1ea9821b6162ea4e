package com.raldarel.mtnets.packet.parser;

/**
 * Checks shared by the parsers.
 */
public abstract class AbstractMsgParser implements MsgParser {

	/** False when data is null or shorter than min bytes. */
	protected boolean dataMinLength(byte[] data, int min) {
		return data != null && data.length >= min;
	}

	/** A length byte read as unsigned (0..255). */
	protected int abs(byte b) {
		return b & 0xFF;
	}

	/** A length short read as unsigned (0..65535). */
	protected int abs(short s) {
		return s & 0xFFFF;
	}
}
