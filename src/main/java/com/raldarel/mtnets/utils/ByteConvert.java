/*
 * Converts ints, longs and shorts to big-endian byte arrays and back by shifting and masking, and
 * converts strings through UTF-8. The readers take an offset and need enough bytes after it, or
 * they throw ArrayIndexOutOfBoundsException.
 */
package com.raldarel.mtnets.utils;

import java.nio.charset.Charset;

/**
 * Numbers and strings to and from the protocol's bytes: big-endian, strings in UTF-8.
 */
public class ByteConvert {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static byte[] intToByteArray(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	public static byte[] longToByteArray(long l) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// Fills from the last byte back, so 0x0102 gives 00 00 00 00 00 00 01 02, with the low
			// byte at index 7.
			b[i] = (byte) l;
			l >>= 8;
		}
		return b;
	}

	public static byte[] shortToByteArray(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	/** UTF-8 bytes; null gives an empty array. */
	public static byte[] stringToByteArray(String s) {
		if (s == null) {
			return new byte[0];
		}
		return s.getBytes(UTF8);
	}

	public static int byteArrayToInt(byte[] b) {
		return byteArrayToInt(b, 0);
	}

	public static int byteArrayToInt(byte[] b, int offset) {
		// & 0xFF stops sign extension, so byte 0x80 becomes 128 rather than -128 before shifting;
		// the bytes 00 00 01 00 give 256.
		return (b[offset] & 0xFF) << 24 | (b[offset + 1] & 0xFF) << 16 | (b[offset + 2] & 0xFF) << 8
				| (b[offset + 3] & 0xFF);
	}

	public static long byteArrayToLong(byte[] b, int offset) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			l = (l << 8) | (b[offset + i] & 0xFF);
		}
		return l;
	}

	public static short byteArrayToShort(byte[] b) {
		return byteArrayToShort(b, 0);
	}

	public static short byteArrayToShort(byte[] b, int offset) {
		return (short) ((b[offset] & 0xFF) << 8 | (b[offset + 1] & 0xFF));
	}

	/** The UTF-8 text of len bytes from offset. */
	public static String fromByte(byte[] b, int offset, int len) {
		return new String(b, offset, len, UTF8);
	}

	/** Lower-case hex, two digits a byte. */
	public static String byteArrayToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// Byte -1 (0xFF) gives "ff"; the high nibble is masked after the shift because >>
			// keeps the sign.
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}
}
