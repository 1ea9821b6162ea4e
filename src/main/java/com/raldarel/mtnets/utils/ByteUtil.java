package com.raldarel.mtnets.utils;

/**
 * Array copies for building and reading packets.
 */
public class ByteUtil {

	/** Copies all of src into dest from destPos. */
	public static void copyArray(byte[] dest, int destPos, byte[] src) {
		System.arraycopy(src, 0, dest, destPos, src.length);
	}

	/** Copies len bytes of src from srcPos into dest from destPos. */
	public static void copyArray(byte[] dest, int destPos, byte[] src, int srcPos, int len) {
		System.arraycopy(src, srcPos, dest, destPos, len);
	}
}
