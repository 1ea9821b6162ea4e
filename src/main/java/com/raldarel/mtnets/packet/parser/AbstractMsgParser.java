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
	 * User records from start to the end: uid(4), sex(1), birthday, name, avatar and signature (each
	 * behind a length byte), until fewer than 9 bytes remain or a record is cut short.
	 */
	protected List<UserInfo> readUsers(byte[] bytes, int start) {
		ByteBuffer wrap = ByteBuffer.wrap(bytes, start, bytes.length - start);
		List<UserInfo> list = new ArrayList<>();
		byte[] uid = new byte[4];
		byte[] temp = new byte[256];
		while (wrap.remaining() >= 4 + 1 + 1 + 1 + 1 + 1) {
			UserInfo ui = new UserInfo();
			wrap.get(uid, 0, 4);
			ui.setUserId(ByteConvert.byteArrayToInt(uid));
			ui.setSex(wrap.get());

			int len = abs(wrap.get());
			if (wrap.remaining() < len + 1)
				break;
			wrap.get(temp, 0, len);
			ui.setBirthday(ByteConvert.fromByte(temp, 0, len));

			len = abs(wrap.get());
			if (wrap.remaining() < len + 1)
				break;
			wrap.get(temp, 0, len);
			ui.setName(ByteConvert.fromByte(temp, 0, len));

			len = abs(wrap.get());
			if (wrap.remaining() < len + 1)
				break;
			wrap.get(temp, 0, len);
			ui.setAvatar(ByteConvert.fromByte(temp, 0, len));

			len = abs(wrap.get());
			if (wrap.remaining() < len)
				break;
			wrap.get(temp, 0, len);
			ui.setSignature(ByteConvert.fromByte(temp, 0, len));
			list.add(ui);
		}
		return list;
	}
}
