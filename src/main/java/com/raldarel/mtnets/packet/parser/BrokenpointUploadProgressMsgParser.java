/*
 * Decodes resumable upload progress into a BrokenpointUploadProgressRspMsg: file id from bytes 0
 * to 7 and uploaded size from bytes 8 to 15. A null body or one under 16 bytes gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BrokenpointUploadProgressRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 断点上传进度
 */
public class BrokenpointUploadProgressMsgParser extends AbstractMsgParser {

	// fileId(8) + uploadedSize(8)
	private static final int MIN_LEN = 8 + 8;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		BrokenpointUploadProgressRspMsg rspMsg = new BrokenpointUploadProgressRspMsg();
		rspMsg.setFileId(ByteConvert.byteArrayToLong(data, 0));
		rspMsg.setUploadedSize(ByteConvert.byteArrayToLong(data, 8));

		return rspMsg;
	}
}
