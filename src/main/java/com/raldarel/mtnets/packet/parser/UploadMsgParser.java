package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 文件上传结果: status, file id, then the file url behind a length byte.
 */
public class UploadMsgParser extends AbstractMsgParser {

	// status(1) + fileId(8) + urlLen(1)
	private static final int MIN_LEN = 1 + 8 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int urlLen = abs(data[9]);
		if (!dataMinLength(data, MIN_LEN + urlLen)) {
			return null;
		}

		UploadRspMsg rspMsg = new UploadRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setFileId(ByteConvert.byteArrayToLong(data, 1));
		rspMsg.setFileUrl(ByteConvert.fromByte(data, MIN_LEN, urlLen));

		return rspMsg;
	}
}
