/*
 * Saves the user's profile: sex and city as fixed fields, then eight strings in a set order, each
 * with a one-byte length prefix.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 保存个人资料: sex(1), city(4), then nickname, birthday, signature, willcdz, school, hobby,
 * occupation and frequentPlaces, each behind a length byte.
 */
public class SettingSaveReqMsg extends RequestMessage {

	private byte sex;
	private int city;
	private String[] texts;

	public SettingSaveReqMsg(byte sex, int city, String nickName, String birthday, String signature,
			String willcdz, String school, String hobby, String occupation, String frequentPlaces) {
		this.sex = sex;
		this.city = city;
		this.texts = new String[] { nickName, birthday, signature, willcdz, school, hobby, occupation,
				frequentPlaces };
	}

	@Override
	public byte[] toByteArray() {
		// Pass one encodes every text once and totals the size, so the buffer is allocated
		// exactly. The 5 header bytes plus 1+len per text mean eight 3-byte texts give 5+32 = 37
		// bytes.
		byte[][] b = new byte[texts.length][];
		int size = 1 + 4;
		for (int i = 0; i < texts.length; i++) {
			b[i] = ByteConvert.stringToByteArray(texts[i]);
			size += 1 + b[i].length;
		}
		ByteBuffer buf = ByteBuffer.allocate(size).put(sex).put(ByteConvert.intToByteArray(city));
		for (byte[] t : b) {
			// Pass two writes each length byte before its text, in constructor order. Each cast
			// keeps only the low 8 bits of the length.
			buf.put((byte) t.length).put(t);
		}
		return buf.array();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer().append("sex:").append(sex).append(" city:").append(city);
		for (String t : texts) {
			// The texts are listed without labels, only separated by spaces.
			sb.append(' ').append(t);
		}
		return sb.toString();
	}
}
