/*
 * Processes an incoming chat message from the server. Messages from blocked senders are dropped
 * and some content types first change friend state or recall a stored chat. The message is then
 * saved locally, acknowledged to the service, and either pushed to the open chat screen or turned
 * into a notification and list-refresh broadcasts, with a bell unless muted. A private message
 * whose sender is the signed-in user takes a shorter path keyed by the peer id in the extra data.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.cmd.ChatCmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.RecomentFriend;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRspMsg;
import com.raldarel.mtnets.service.CurrentActivity;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StartCallBell;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.raldarel.mtnets.utils.natification.MyNotificationManager;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCmdReceive extends ChatCmdServerHelper {
	public ChatCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {

		com.raldarel.mtnets.packet.server.ChatRspMsg rsp = (com.raldarel.mtnets.packet.server.ChatRspMsg) message
				.getMessage();
		int sourceUserId = rsp.getSourceUserId();
		String categoryId = String.valueOf(sourceUserId);
		// The helper's block check uses the sender id as both user and category; a true result
		// ends processing before anything is stored.
		boolean isBlacklist = isNotReceiveChat(sourceUserId, 1,
				categoryId);

		if (isBlacklist)
			return;

		// otherId names the conversation, the room id for rooms and otherwise the sender; it
		// drives the open-screen check and the mute lookup.
		int otherId = 0;
		if (rsp.getIsRoom()) {
			otherId = rsp.getCharRoomId();
		} else {
			otherId = sourceUserId;
		}

		// Whether this conversation's chat screen is in front decides the read state, direct
		// delivery and whether a notification is possible.
		boolean isCurrentMessage = CurrentActivity.isCurrentActivity(
				2, otherId);
		int friendStatus = 0;
		// Type 14 content is JSON with an action field: 3 adds the sender to friends and clears
		// friend status on their chat rows, 5 removes the sender and stops without storing
		// anything, and any other value stores the message with friendStatus 1. Bad JSON drops the
		// message.
		if (rsp.getContentType() == 14) {
			try {
				String content = rsp.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int action = jsonObject.getInt("action");
				if (action == 3) {
					FriendDataProvider fdp = new FriendDataProvider(mContext);
					fdp.insert(sourceUserId);
					ChatDataProvider cdp = new ChatDataProvider(mContext);
					cdp.updateFriendStatus(sourceUserId, 0);
				} else if (action == 5) {
					FriendDataProvider fdp = new FriendDataProvider(mContext);
					fdp.delete(sourceUserId);
					return;
				} else {
					friendStatus = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		// A group invitation card (type 20) waits for its Agree button, as a friend request does.
		if (rsp.getContentType() == 20) {
			friendStatus = 1;
		}

		// For a recall, the content holds a stored chat id. That chat is removed and the content is
		// swapped for its text. Any failure is ignored and processing continues.
		if (rsp.getContentType() == 28) {// 撤回消息
			try {
				ChatDataProvider cdp = new ChatDataProvider(mContext);
				// Example: content "12345" naming a stored chat becomes that chat's text and chat
				// 12345 gets the recall update; an id that fails parseLong throws after the
				// content swap and is swallowed.
				if (cdp.isExists(rsp.getContent())) {

					String cid = rsp.getContent();
					rsp.setContent(cdp.getChatContent(cid));
					cdp.updateRecallMsg(Long.parseLong(cid));
				}

			} catch (Exception e) {
			}
		}

		// self can only be true outside rooms, when the sender id equals the signed-in user's id.
		boolean self = false;
		if (!rsp.getIsRoom()) {
			if (PacketDigest.instance().getUserId() == sourceUserId) {
				self = true;
			}
		}

		// Here extraData must parse as an int; it serves as both chat key and sender field, the
		// row is stored with read byte 0, and no notification or bell follows.
		if(self){
			long id = MessageUtil.addChatData(mContext,
					Integer.parseInt(rsp.getExtraData()),
					(byte) 1, rsp.getStyle(),
					(byte) 1,
					Integer.parseInt(rsp.getExtraData()), rsp.getContentType(), rsp.getPlayTime(), rsp
							.getContent(), (byte) 0, rsp.getTime(), rsp.getDbId(),
					rsp.getChatlogId(), friendStatus, false);
			mContext.sendBroadcast(new Intent(Constants.Action.NOTIFICATION).setPackage(mContext.getPackageName()));

			sendReceiveMsgCmd(rsp);
			
			if(CurrentActivity.isCurrentActivity(2, Integer.parseInt(rsp.getExtraData()))){
				Intent intent = new Intent(Constants.Action.SMS);
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("type", rsp.getContentType());
				intent.putExtra("msgtype", (byte) 1);
				intent.putExtra("user_id", sourceUserId);
				intent.putExtra("msg_id", Integer.parseInt(rsp.getExtraData()));
				intent.putExtra("id", id);
				intent.putExtra("play_time", rsp.getPlayTime());
				intent.putExtra("content", rsp.getContent());
				intent.putExtra("style", rsp.getStyle());
				intent.putExtra("time", rsp.getTime());
				intent.putExtra("friend_status", friendStatus);
				mContext.sendBroadcast(intent);
			}
			return;
		}else{
			// Outside rooms, a message whose extraData is not the signed-in user's id is dropped
			// unless it is type 14; for example extraData "42" while signed in as 7 ends here.
			if(!rsp.getIsRoom() && Integer.parseInt(rsp.getExtraData()) != PacketDigest.instance().getUserId() && rsp.getContentType() != 14){
				return;
			}
			
		}

		// Room messages are stored under the room id with byte 2, private ones under the sender
		// with byte 1; the read byte is 0 when the conversation is on screen and 1 otherwise.
		long id = MessageUtil.addChatData(mContext,
				rsp.getIsRoom() ? rsp.getCharRoomId() : sourceUserId,
				rsp.getIsRoom() ? (byte) 2 : (byte) 1,
				rsp.getStyle(), (byte) 2, sourceUserId,
				rsp.getContentType(), rsp.getPlayTime(), rsp.getContent(),
				isCurrentMessage ? (byte) 0 : (byte) 1, //读取状态
				rsp.getTime(), rsp.getDbId(), rsp.getChatlogId(),
				friendStatus, true);//插入本地数据库

		// An id below 1 stops processing, so no ack, broadcast, notification or bell follows.
		if (id < 1) {
			return;
		}

		sendReceiveMsgCmd(rsp);

		boolean isFilter;
		// With the conversation open the message goes straight to the screen, isFilter is false
		// and the bell still rings below.
		if (isCurrentMessage) {
			Intent intent = new Intent(Constants.Action.SMS);
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("type", rsp.getContentType());
			intent.putExtra("msgtype",
					rsp.getIsRoom() ? (byte) 2 : (byte) 1);
			intent.putExtra("user_id", sourceUserId);
			intent.putExtra("msg_id",
					rsp.getIsRoom() ? rsp.getCharRoomId() : sourceUserId);
			intent.putExtra("id", id);
			intent.putExtra("play_time", rsp.getPlayTime());
			intent.putExtra("content", rsp.getContent());
			intent.putExtra("style", rsp.getStyle());
			intent.putExtra("time", rsp.getTime());
			intent.putExtra("friend_status", friendStatus);
			mContext.sendBroadcast(intent);
			isFilter = false;
		} else {
			// Otherwise isFilter comes from the signed-in user's mute list, checked with byte 2
			// for rooms and 1 for private chats.
			if (rsp.getIsRoom()) {
				isFilter = new MessageManagerDataProvider(mContext)
						.isFreeList(PacketDigest.instance().getUserId(),
								otherId, (byte) 2);
			} else {
				isFilter = new MessageManagerDataProvider(mContext)
						.isFreeList(PacketDigest.instance().getUserId(),
								otherId, (byte) 1);
			}
			if (!isFilter) {// 不在消息设置-->免打扰的列表中
				MsgDataProvider mdp = new MsgDataProvider(mContext);
				int newCount = mdp.newCount();
				// A notification needs a positive unread count and the notice setting returning
				// false; the text shows the total count, so 3 unread gives a line for three new
				// messages.
				if (newCount > 0 && !Config.NoticeMsg.getNoticeMsg(mContext)) {
					String dname = "";
					Intent intent = new Intent(mContext, MainActivity.class);
					UserDataProvider udp = new UserDataProvider(mContext);
					UserInfo ui = udp.find(sourceUserId);
					if (ui == null) {
						dname = String.valueOf(sourceUserId);
					} else {
						dname = CommonUtil.displayName(ui);
					}
					String content = rsp.getContent();
					// Feedback-account messages with the marker text are notified only if they
					// also hold the second marker character; they then show a fixed sender label
					// and the registration tip built from app resources.
					if (sourceUserId == Constants.FEEDBACK_ID
							&& content.contains("菩提行愿客服")) {
						if (content.indexOf("欢") == -1) {
							return;
						}
						dname = "系统客服";
						content = String.format(mContext.getString(R.string.register_success_tip1),
										mContext.getString(R.string.app_name));
					}
					String msgContent = MessageUtil.getMsgContent(
							content, rsp.getContentType(),
							rsp.getStyle());

					// Type 26 content is JSON for a friend recommendation; its send name must
					// parse as a user id, and the text becomes that user's display name, the fixed
					// phrase and the recommended name.
					if (rsp.getContentType() == 26) {
						RecomentFriend rf = new Gson().fromJson(content,
								RecomentFriend.class);
						UserInfo uinfo = new UserDataProvider(mContext).getOwnInfo(Integer.parseInt(rf.getSendName()));
						String sendMe = CommonUtil.displayName(uinfo);
						String recomentFriend = "向您推荐了";
						String buf = sendMe + recomentFriend + rf.getName();
						msgContent = buf;
					}
					if (rsp.getContentType() == 28)
						msgContent = self ? "您撤回了一条消息" : "对方撤回了一条消息";

					String ticker = dname + ": " + msgContent;
					String con = "有" + newCount + "条新消息";
					MyNotificationManager.messageNotification(mContext,
							ticker, "新消息", con, intent, Constants.Notification.SMS_ID);
				}
			}
			// A room with no local info, or with an empty master id, triggers an info sync request
			// and a talks-list refresh.
			if (rsp.getIsRoom()) {
				GroupChatInfoDataProvider gcidp = new GroupChatInfoDataProvider(mContext);
				GroupChatInfo gci = gcidp.find(rsp.getCharRoomId());
				if (gci == null) {
					ShareOperate.gcroomInfoSync(mContext, rsp.getCharRoomId(), (short) 0, (byte) 1);
					sendUpdate();
				} else {
					if (StringUtils.isEmpty(gci.getMasterId())) {
						ShareOperate.gcroomInfoSync(mContext, rsp.getCharRoomId(), (short) 0, (byte) 1);
						sendUpdate();
					}
				}
			}
			// Sent for every conversation not on screen, muted or not, so counts and talk lists
			// refresh.
			sendBroadcastToBaseActivity();
		}
		// The bell rings for an open conversation or any conversation not on the mute list.
		if (!isFilter) {
			if (!self) {
				StartCallBell scb = new StartCallBell(mContext);
				scb.startCallBell();
			}
		}
	}

	private void sendReceiveMsgCmd(com.raldarel.mtnets.packet.server.ChatRspMsg rsp) {
		// The ack is skipped unless both the db id and the chat log id are at least 1; otherwise
		// command 103 carries both to the service by package-local broadcast.
		if (rsp.getDbId() < 1 || rsp.getChatlogId() < 1)
			return;
		Intent intent = new Intent(Constants.Action.SERVICE); // 发送指令给Service
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("command", 103);
		intent.putExtra("dbid", rsp.getDbId());
		intent.putExtra("id", rsp.getChatlogId());
		mContext.sendBroadcast(intent);
	}


	/**
	 * Sends three refresh broadcasts in a fixed order: count, notification, then the talks list.
	 */
	private void sendBroadcastToBaseActivity() {
		mContext.sendBroadcast(new Intent(
				Constants.Action.NOTIFICATIONCOUNT).setPackage(mContext.getPackageName()));
		mContext.sendBroadcast(new Intent(Constants.Action.NOTIFICATION).setPackage(mContext.getPackageName()));
		mContext.sendBroadcast(new Intent(Constants.Action.UPDATE_BASEACTIVITY_TALKS).setPackage(mContext.getPackageName()));

	}

	private void sendUpdate() {
		mContext.sendBroadcast(new Intent(
				Constants.Action.UPDATE_BASEACTIVITY_TALKS).setPackage(mContext.getPackageName()));
	}
}
