package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * User records from start to the end: uid(4), sex(1), birthday, name, avatar and, with
	 * signature set, a signature (each text behind a length byte), until fewer bytes remain than a
	 * record's fixed part or a record is cut short.
	 */
	protected List<UserInfo> readUsers(byte[] bytes, int start, boolean signature) {
		ByteBuffer wrap = ByteBuffer.wrap(bytes, start, bytes.length - start);
		List<UserInfo> list = new ArrayList<>();
		int texts = signature ? 4 : 3;
		byte[] uid = new byte[4];
		byte[] temp = new byte[256];
		String[] text = new String[texts];
		records:
		while (wrap.remaining() >= 4 + 1 + texts) {
			UserInfo ui = new UserInfo();
			wrap.get(uid, 0, 4);
			ui.setUserId(ByteConvert.byteArrayToInt(uid));
			ui.setSex(wrap.get());
			for (int i = 0; i < texts; i++) {
				int len = abs(wrap.get());
				// Each text but the last must leave the next one's length byte.
				if (wrap.remaining() < len + (i < texts - 1 ? 1 : 0))
					break records;
				wrap.get(temp, 0, len);
				text[i] = ByteConvert.fromByte(temp, 0, len);
			}
			ui.setBirthday(text[0]);
			ui.setName(text[1]);
			ui.setAvatar(text[2]);
			if (signature)
				ui.setSignature(text[3]);
			list.add(ui);
		}
		return list;
	}
}
