package com.raldarel.mtnets.utils.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.enumeration.ChatCategory;
import com.raldarel.mtnets.data.enumeration.ChatStyles;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores one chat message: the chatlogs row through ChatDataProvider.add, then the conversation's
 * row of the messages table through MsgDataProvider. The messages row keeps the raw content,
 * because the conversation list turns it into its label by category (MsgAdapter).
 */
public final class MessageUtil {

	private MessageUtil() {
	}

	/**
	 * A message the user sends from this device. status is ChatDataProvider.STATUS_NOT_SEND until
	 * the server confirms it, so it never counts as unread.
	 *
	 * @return the chatlogs _id, or a value below 1 when nothing was stored
	 */
	public static long addChatData(Context context, int chatId, byte chatType, byte action, int userId,
			byte category, int playTime, String content, byte status, long time) {
		return addChatData(context, chatId, chatType, ChatStyles.NONE, action, userId, category, playTime,
				content, status, time, (short) 0, 0, 0, false);
	}

	/**
	 * A received message: stored with status ChatDataProvider.STATUS_NEW it adds one to the
	 * conversation's unread count.
	 */
	public static long addChatData(Context context, int chatId, byte chatType, byte style, byte action,
			int userId, byte category, int playTime, String content, byte status, long time, short dbId,
			int chatlogId, int friendStatus) {
		return addChatData(context, chatId, chatType, style, action, userId, category, playTime, content,
				status, time, dbId, chatlogId, friendStatus, true);
	}

	/**
	 * @param chatId     the conversation: the other user, or the room
	 * @param chatType   1 for a user, 2 for a room (the msg_type of the messages row)
	 * @param userId     the user who wrote the message
	 * @param updateMsg  whether the message counts toward the conversation's unread count when it
	 *                   is stored as new (status STATUS_NEW); false for the user's own messages
	 * @return the chatlogs _id; 0 when the server message was stored before (dbId and chatlogId
	 *         already there) or on an error, -1 when the insert failed. In those cases the
	 *         conversation row is left alone.
	 */
	public static long addChatData(Context context, int chatId, byte chatType, byte style, byte action,
			int userId, byte category, int playTime, String content, byte status, long time, short dbId,
			int chatlogId, int friendStatus, boolean updateMsg) {
		long id = new ChatDataProvider(context).add(chatId, chatType, style, action, userId, category, playTime,
				content, status, time, dbId, chatlogId, friendStatus);
		if (id < 1)
			return id;
		int newCount = updateMsg && status == ChatDataProvider.STATUS_NEW ? 1 : 0;
		new MsgDataProvider(context).update(chatId, userId, category, content, time, chatType, newCount);
		return id;
	}

	/**
	 * The text that stands for a message in a notification or a summary: a label such as "[图片]"
	 * for media, the text of a text-and-photo card, the title of a share, or the content itself.
	 */
	public static String getMsgContent(String content, byte category, byte style) {
		switch (category) {
		case ChatCategory.WORD:
		case ChatCategory.MISSED_CALLS:
			if (content.startsWith("报价单$$$$"))
				return "报价单";
			return content;
		case ChatCategory.PICTURE:
			return "[图片]";
		case ChatCategory.RECORD:
			return "[录音]";
		case ChatCategory.AUDIO:
			return "[音频]";
		case ChatCategory.VIDEO:
			return "[视频]";
		case ChatCategory.VIDEO_SHORT_CHAT:
			return "[短视频]";
		case ChatCategory.GIFT:
			return "[随喜]";
		case ChatCategory.FRIENDS_ADD:
			return "[加好友]";
		case ChatCategory.GROUP_CHAT:
			return "[群邀请]";
		case ChatCategory.Visit_Remind:
			return "[访客提醒]";
		case ChatCategory.Share_To_Friend:
			String title = "";
			try {
				BaseShare share = new Gson().fromJson(content, BaseShare.class);
				if (share != null && share.getTitle() != null)
					title = share.getTitle();
			} catch (Exception e) {
			}
			return "[分享]" + title;
		case ChatCategory.TEXT_WRAP:
			// Style TEXT_PHOTO is a JSON card {"Id","Target","Text","Photo"}; its Text is shown.
			if (style == ChatStyles.TEXT_PHOTO) {
				try {
					return new JSONObject(content).getString("Text");
				} catch (JSONException e) {
				}
			}
			return content;
		default:
			return content;
		}
	}
}
