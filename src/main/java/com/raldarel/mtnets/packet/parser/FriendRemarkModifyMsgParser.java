/*
 * Decodes a remark change reply made of a status byte followed by two length-prefixed strings, the
 * uid and then the new remark.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendRemarkModifyRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 朋友备注修改
 */
public class FriendRemarkModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		int i = 0;
		if (!dataMinLength(data, 3)) {
			return null;
		}
		byte status = data[i++];
		int uIdlen = data[i++];
		// Passing this check with uIdlen + 3 also ensures that the remark length byte at offset 2
		// + uIdlen exists before it is read.
		if (uIdlen < 0 || !dataMinLength(data, uIdlen + 3)) {
			return null;
		}
		String uId = ByteConvert.fromByte(data, i, uIdlen);
		i += uIdlen;
		int remarkLen = data[i++];
		// Example: a 4-byte uid and an 8-byte remark need 15 bytes, with the remark length at 6
		// and the remark at 7-14.
		if (remarkLen < 0 || !dataMinLength(data, uIdlen + remarkLen + 3)) {
			return null;
		}
		String remark = ByteConvert.fromByte(data, i, remarkLen);
		FriendRemarkModifyRspMsg rspMsg = new FriendRemarkModifyRspMsg();
		rspMsg.setStatus(status);
		rspMsg.setUid(uId);
		rspMsg.setRemark(remark);

		return rspMsg;
	}

}
