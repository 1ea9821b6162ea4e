package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.NeedUploadFileMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 房间头像设置: roomId(4), then the uploaded logo url behind a length byte.
 */
public class RoomLogoSettingReqMsg extends RequestMessage implements NeedUploadFileMessage {

	private int roomId;
	private String url;

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/** The url of the uploaded logo, set once the upload is done. */
	@Override
	public void setServerFileUrl(String serverFileUrl) {
		url = serverFileUrl;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b = ByteConvert.stringToByteArray(url);
		return ByteBuffer.allocate(4 + 1 + b.length).put(ByteConvert.intToByteArray(roomId))
				.put((byte) b.length).put(b).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" url:").append(url).toString();
	}
}
