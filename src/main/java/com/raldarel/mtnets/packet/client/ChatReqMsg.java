/*
 * Chat message body, in order: a one-byte length and the destination text, the 8-byte content id,
 * the content type byte, the 4-byte play time, a two-byte content length, and the content bytes.
 * setServerFileUrl, the NeedUploadFileMessage hook, replaces the content with an uploaded file's
 * URL. It has to run before toByteArray for that URL to be sent.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.FieldLength;
import com.raldarel.mtnets.packet.NeedUploadFileMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 聊天请求信息
 */
public class ChatReqMsg extends RequestMessage implements NeedUploadFileMessage {
	/** 是否是聊天室，聊天室使用chatroom@[id] */
	private boolean isRoom;
	/** 目标节点id/聊天室 */
	private int destUserId;
	/** 内容id */
	private long contentId;
	/** 内容类型 */
	private byte contentType;
	/** 播放时常 */
	private int playTime;
	/** 内容详情 */
	private String content;

	/**
	 * 构造函数
	 * @param isRoom 是否是聊天室，聊天室使用chatroom@[id]
	 * @param destUserId 目标节点id(房间/用户)
	 * @param contentId 内容id
	 * @param contentType 内容类型
	 * @param playTime 播放时长
	 * @param content 内容详情
	 */
	public ChatReqMsg(boolean isRoom, int destUserId, long contentId, byte contentType, int playTime, String content) {
		this.isRoom = isRoom;
		this.destUserId = destUserId;

		this.contentId = contentId;
		this.contentType = contentType;
		this.playTime = playTime;
		this.content = content;
	}

	@Override
	public byte[] toByteArray() {
		
		byte[] contentBytes = ByteConvert.stringToByteArray(content);
		byte[] destUserIdBytes = null;
		// Rooms go out as chatroom@ plus the id and users as the plain decimal id; room 42 gives
		// chatroom@42, eleven characters.
		if (isRoom) {
			destUserIdBytes = ByteConvert.stringToByteArray("chatroom@" + destUserId);
		} else {
			destUserIdBytes = ByteConvert.stringToByteArray(String.valueOf(destUserId));
		}
		// Example: with a one-byte-per-character encoding, room 42 and five content bytes total 1
		// + 11 + 8 + 1 + 4 + 2 + 5 = 32.
		byte[] body = new byte[contentBytes.length + FieldLength.SIZE
		                                             + FieldLength.SIZE_LONG
		                                             + FieldLength.CONTENT_TYPE
		                                             + FieldLength.SIZE_INT
		                                             + FieldLength.SIZE_SHORT
		                                             + destUserIdBytes.length];
		int offset = 0;
		/** 目标节点长度，目标节点 */
		body[offset++] = (byte) destUserIdBytes.length;
		ByteUtil.copyArray(body, offset, destUserIdBytes);
		offset += destUserIdBytes.length;

		ByteUtil.copyArray(body, offset, ByteConvert.longToByteArray(contentId));
		// Offsets move by FieldLength constants, not by encoded lengths, so the long and int
		// encodings must be 8 and 4 bytes.
		offset += FieldLength.SIZE_LONG;

		body[offset++] = contentType;

		ByteUtil.copyArray(body, offset, ByteConvert.intToByteArray(playTime));
		offset += FieldLength.SIZE_INT;

		// The cast to short keeps only the low sixteen bits of the content length.
		ByteUtil.copyArray(body, offset, ByteConvert.shortToByteArray((short) contentBytes.length));
		offset += FieldLength.SIZE_SHORT;
		ByteUtil.copyArray(body, offset, contentBytes);

		return body;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("destUserId:").append(destUserId)
								 .append("contentId:").append(contentId)
								 .append(" contentType:").append(contentType)
								 .append(" content:").append(content)
								 .toString();
	}

	@Override
	public void setServerFileUrl(String url) {
		content = url;
	}

}
