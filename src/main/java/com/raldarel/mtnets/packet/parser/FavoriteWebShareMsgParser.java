/*
 * Decodes a reply to saving a share card into a FavoriteWebShareRspMsg. Only the status in byte 0
 * is read, and a null or empty body gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FavoriteWebShareRspMsg;

/**
 * 收藏分享卡片
 */
public class FavoriteWebShareMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		FavoriteWebShareRspMsg rspMsg = new FavoriteWebShareRspMsg();
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
