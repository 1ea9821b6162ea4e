package com.raldarel.mtnets.codec;

import com.raldarel.mtnets.utils.ByteConvert;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class DigestUtils {

	/** MD5 of the UTF-8 bytes of s. */
	public static String md5Hex(String s) {
		return ByteConvert.byteArrayToHexString(md5().digest(ByteConvert.stringToByteArray(s)));
	}

	/** MD5 of everything left in the stream; the stream is not closed. */
	public static String md5Hex(InputStream in) throws IOException {
		MessageDigest digest = md5();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			digest.update(buf, 0, n);
		}
		return ByteConvert.byteArrayToHexString(digest.digest());
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
