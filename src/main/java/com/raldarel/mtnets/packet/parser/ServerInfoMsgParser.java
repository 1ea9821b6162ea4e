/*
 * Decodes the long connection server address. Byte 0 is the unsigned length of the ip text that
 * follows, so length 13 needs 14 bytes, and shorter bodies give null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ServerInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 长连接服务器地址: the ip behind a length byte.
 */
public class ServerInfoMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int ipLen = abs(data[0]);
		if (!dataMinLength(data, MIN_LEN + ipLen)) {
			return null;
		}

		ServerInfoRspMsg rspMsg = new ServerInfoRspMsg();
		rspMsg.setIp(ByteConvert.fromByte(data, MIN_LEN, ipLen));

		return rspMsg;
	}
}
