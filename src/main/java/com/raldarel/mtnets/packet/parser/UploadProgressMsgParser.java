/*
 * Decodes upload progress into an UploadProgressRspMsg: file id from bytes 0 to 7 and uploaded
 * size from bytes 8 to 15. Bodies under 16 bytes give null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UploadProgressRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 文件上传进度
 */
public class UploadProgressMsgParser extends AbstractMsgParser {

	// fileId(8) + uploadedSize(8)
	private static final int MIN_LEN = 8 + 8;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		UploadProgressRspMsg rspMsg = new UploadProgressRspMsg();
		rspMsg.setFileId(ByteConvert.byteArrayToLong(data, 0));
		rspMsg.setUploadedSize(ByteConvert.byteArrayToLong(data, 8));

		return rspMsg;
	}
}
