/*
 * Decodes a forced-update notice whose four-byte header holds three lengths, then reads the
 * version, install URL and description strings back to back from offset 4.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ForceUpdateRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 强制更新
 */
public class ForceUpdateMsgParser extends AbstractMsgParser {
	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 4)) {
			return null;
		}
		int version = data[0];
		int url = data[1];
		int description = ByteConvert.byteArrayToShort(data, 2);
		// Example: version 3, url 10 and description 20 need 37 bytes, with the version at 4-6,
		// the URL at 7-16 and the description at 17-36.
		if (version < 0 || url < 0 || description < 0 || !dataMinLength(data, version + url + description + 4)) {
			return null;
		}

		ForceUpdateRspMsg rspMsg = new ForceUpdateRspMsg();
		rspMsg.setVersion(ByteConvert.fromByte(data, 4, version));
		rspMsg.setInstallUrl(ByteConvert.fromByte(data, 4 + version, url));
		rspMsg.setDescription(ByteConvert.fromByte(data, 4 + version + url, description));

		return rspMsg;
	}

}
