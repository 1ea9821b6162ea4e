/*
 * Hashes a string with MD5 and returns the 32-character lowercase hexadecimal digest.
 */
package com.raldarel.mtnets.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static String md5Password(String str){
		StringBuffer buffer=new StringBuffer();
		try {
			//得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte[] result = digest.digest(str.getBytes());
			buffer = new StringBuffer();//把每一个byte 做一个与运算 0xff
			for (byte b : result) {
				// Masking turns a signed byte into 0–255, e.g. -1 becomes 255, giving "ff".
				int number = b&0xff;
				String str1 = Integer.toHexString(number);
				// Pads single hex digits, e.g. 10 gives "a" then "0a", keeping two characters per
				// byte.
				if(str1.length()==1){
					buffer.append("0");
				}
				buffer.append(str1);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable, the empty buffer yields an empty string.
		return buffer.toString();
	}

}
