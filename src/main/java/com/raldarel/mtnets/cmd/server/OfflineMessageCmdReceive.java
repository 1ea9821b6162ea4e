/*
 * Processes one page of offline messages from the server, then asks for the next page using the
 * start ids that this page returns. Each entry is first normalised: a chatroom source id marks it
 * as a room message, and styles 13 and 14 are also relayed to the open room screen. The entry is
 * then stored through MessageUtil.addChatData, with a friend status taken from friend-request,
 * group-invite and recall content. Stored entries from other users are acknowledged to the
 * service, then either broadcast to the conversation on screen or shown as a notification with
 * badge refreshes. Finally a bell rings unless isFreeList was set.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.ChatCmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.OfflineMessageList;
import com.raldarel.mtnets.data.bean.RecomentFriend;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.OfflineMessageRspMsg;
import com.raldarel.mtnets.service.CurrentActivity;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StartCallBell;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.raldarel.mtnets.utils.natification.MyNotificationManager;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMessageCmdReceive extends ChatCmdServerHelper {

    public OfflineMessageCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // The cast assumes the payload is an OfflineMessageRspMsg; any other payload type throws
        // ClassCastException before anything is processed.
        OfflineMessageRspMsg rspMsg = (OfflineMessageRspMsg) message
                .getMessage();
        List<OfflineMessageList> olist = rspMsg.getOfflineMessageLists();
        long startChatId = rspMsg.getStartId();
        long startBellId = rspMsg.getUnRecListStartId();
        // Both start ids are passed back to the server in the request at the end; when both are
        // below 1 the method returns before reading the list or asking again, so paging stops
        // here.
        if (startChatId < 1 && startBellId < 1) {
            return;
        }

        // A null or empty list skips the loop but still requests the next page with this
        // response's start ids.
        if (olist != null && olist.size() > 0) {
            for (OfflineMessageList messageList : olist) {
                String extra = messageList.getSrcId();
                // A source id such as "chatroom@57" splits into ["chatroom", "57"], giving room id
                // 57 and the room flag; with more than one '@' the length check fails and the
                // entry stays a private message.
                if (extra.contains("chatroom@")) {
                    String[] sArray = extra.split("@");
                    if (sArray.length == 2) {
                        messageList.setChatRoomId(Integer.parseInt(sArray[1]));
                        messageList.setIsRoom(true);
                    }
                }

                // Styles 13 and 14 are only relayed here; there is no continue, so they also go
                // through the normal storage path below.
                if (messageList.getStyle() == 13
                        || messageList.getStyle() == 14) {
                    int roomId = messageList.getCharRoomId();
                    int id = messageList.getChatId(); // 消息ID

                    if (RoomManager.getRoomId() != roomId) {
                        return;
                    }

                    Intent smsIntent = new Intent(Constants.Action.ROOM_SMS);
                    smsIntent.putExtra("room_id", roomId);
                    smsIntent.putExtra("type",
                            messageList.getSrcUserId());
                    smsIntent.putExtra("user_id", id);
                    smsIntent.putExtra("message_srcname",
                            messageList.getSrcId());
                    smsIntent.putExtra("content",
                            messageList.getContent());
                    smsIntent.putExtra("time", messageList.getTime());
                    mContext.sendBroadcast(smsIntent);
                }

                int from = messageList.getSrcUserId();
                // A private message whose sender is the logged-in user counts as the account's own
                // message; room messages never do, even when sent by this user.
                boolean isMineChatMsg = !messageList.isRoom()
                        && PacketDigest.instance().getUserId() == from;
                if (isNotReceiveChat(from, 1,
                        String.valueOf(from))) {
                    return;
                }
                // Conversation key: the room id for room messages, otherwise the sender id; it is
                // reused for the on-screen check and for isFreeList.
                int msgIds;
                if (messageList.isRoom()) {
                    msgIds = messageList.getCharRoomId();
                } else {
                    msgIds = from;
                }
                // The result decides both the unread byte stored below and whether the entry is
                // broadcast to the open screen or turned into a notification.
                boolean isCurrentActivity = CurrentActivity
                        .isCurrentActivity(2, msgIds);

                // This stays 0 for all content types except 14 and 20. For type 14 it is 0 after
                // action 3 and 1 for any action other than 3 or 5; for type 20 it is 1.
                int friendStaus = 0;
                if (messageList.getContentType() == 14) {
                    String content = messageList.getContent();
                    JSONObject messageJson = null;
                    try {
                        // A content string that is not JSON, or that lacks an integer "action",
                        // throws JSONException; the entry is then skipped without being stored or
                        // acknowledged.
                        messageJson = new JSONObject(content);
                        int state = messageJson.getInt("action");
                        // The sender is added as a friend and the stored chat rows for that sender
                        // get friend status 0; the message itself is still stored below.
                        if (state == 3) {
                            // 添加好友
                            FriendDataProvider fdp = new FriendDataProvider(
                                    mContext);
                            fdp.insert(from);
                            ChatDataProvider cdp = new ChatDataProvider(mContext);
                            cdp.updateFriendStatus(from, 0);
                            friendStaus = 0;
                        } else if (state == 5) {
                            // 删除好友
                            FriendDataProvider fdp = new FriendDataProvider(
                                    mContext);
                            // The friend is removed, and the continue means this entry is neither
                            // stored nor acknowledged.
                            fdp.delete(from);
                            continue;
                        } else {
                            friendStaus = 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // A group invitation card (type 20) waits for its Agree button, as a friend request does.
                if (messageList.getContentType() == 20) {
                    friendStaus = 1;
                }

                // For type 28 the content is the id of an earlier chat: content "42" that exists
                // is replaced by the stored text of chat 42, and row 42 is marked recalled. Any
                // exception, including a non-numeric id, is swallowed and the original content is
                // kept.
                if (messageList.getContentType() == 28) {
                    try {
                        ChatDataProvider cdp = new ChatDataProvider(mContext);
                        boolean isExists = cdp.isExists(messageList
                                .getContent());
                        if (isExists) {
                            long recallId = Long.parseLong(messageList.getContent());
                            messageList.setContent(cdp
                                    .getChatContent(messageList.getContent()));
                            cdp.updateRecallMsg(recallId);
                        }

                    } catch (Exception e) {
                    }
                }

                // The account's own messages are stored with the extra-data id as the peer,
                // direction byte 1, read state 0 and a final false flag. They are acknowledged and
                // then skip the broadcast, notification and bell.
                if (isMineChatMsg) {
                    MessageUtil.addChatData(mContext,
                            Integer.parseInt(messageList.getExtraData()),
                            (byte) 1,
                            messageList.getStyle(),
                            (byte) 1,
                            Integer.parseInt(messageList.getExtraData()),
                            messageList.getContentType(),
                            messageList.getPlayTime(), messageList.getContent(),
                            (byte) 0,
                            messageList.getTime(), messageList.getDbId(),
                            messageList.getChatId(), friendStaus,false);

                    sendReceiveMsgCmd(messageList);

                    continue;
                }

                long addChatData;
                // Other users' messages are stored only for rooms or when the extra-data id equals
                // the logged-in user; anything else is skipped without storage or acknowledgement.
                if (messageList.isRoom()
                        || Integer.parseInt(messageList.getExtraData()) == PacketDigest
                        .instance().getUserId()) {
                    // Compared with the own-message call, this stores the room id or sender as the
                    // peer, chat type 2 for rooms and 1 for private chats, direction byte 2, the
                    // sender id, an unread byte of 0 when the conversation is on screen and 1
                    // otherwise, and a final true flag.
                    addChatData = MessageUtil.addChatData(mContext, messageList.isRoom()?messageList.getCharRoomId():from,
                            (messageList.isRoom() ? (byte) 2 : (byte) 1),
                            messageList.getStyle(),
                            (byte) 2, from,
                            messageList.getContentType(),
                            messageList.getPlayTime(), messageList.getContent(),
                            (byte) (isCurrentActivity ? 0 : 1),
                            messageList.getTime(), messageList.getDbId(),
                            messageList.getChatId(), friendStaus,true);

                    if(addChatData < 1){
                        return;
                    }
                    sendReceiveMsgCmd(messageList);
                } else {
                    continue;
                }

                boolean isFreeList = false;
                // When the conversation is on screen, the entry is handed to it by broadcast; no
                // notification, badge refresh or room-info sync happens in that case.
                if (isCurrentActivity) {
                    Intent chatIntent = new Intent(Constants.Action.SMS);
                    chatIntent.putExtra("type", messageList.getContentType());
                    chatIntent
                            .putExtra(
                                    "msgtype",
                                    (messageList.isRoom() ? (byte) 2
                                            : (byte) 1));
                    chatIntent.putExtra("user_id", from);
                    chatIntent
                            .putExtra(
                                    "msg_id",
                                    (messageList.isRoom() ? messageList.getCharRoomId()
                                            : from));
                    // The row id returned by addChatData lets the screen refer to the stored row;
                    // it is at least 1 here because smaller results were handled above.
                    chatIntent.putExtra("id",addChatData);
                    chatIntent.putExtra("play_time",
                            messageList.getPlayTime());
                    chatIntent.putExtra("content",
                            messageList.getContent());
                    chatIntent.putExtra("style", messageList.getStyle());
                    chatIntent.putExtra("time", messageList.getTime());
                    chatIntent.putExtra("friend_status", friendStaus);
                    mContext.sendBroadcast(chatIntent);
                } else {
                    // isFreeList is checked with chat type 2 for rooms and 1 for private chats.
                    // When it is true, the notification here and the bell at the end of the loop
                    // are both suppressed.
                    MessageManagerDataProvider mdp = null;
                    if (messageList.isRoom()) {
                        mdp = new MessageManagerDataProvider(mContext);
                        isFreeList = mdp.isFreeList(PacketDigest.instance()
                                .getUserId(), msgIds,
                                (byte) 2);
                    } else {
                        mdp = new MessageManagerDataProvider(mContext);
                        isFreeList = mdp.isFreeList(PacketDigest.instance()
                                .getUserId(), msgIds,
                                (byte) 1);
                    }

                    if (!isFreeList) {
                        new MsgDataProvider(mContext);
                        // The notification shows the total new-message count from MsgDataProvider,
                        // not just this batch, and nothing is shown when that count is 0.
                        int newMsgCount = MsgDataProvider.newCount();
                        if (newMsgCount > 0) {
                            // The notification is only built when getNoticeMsg returns false.
                            if (!Config.NoticeMsg.getNoticeMsg(mContext)) {
                                Intent intent = new Intent(mContext, MainActivity.class);

                                UserDataProvider udp = new UserDataProvider(
                                        mContext);
                                UserInfo contacterUserInfo = udp.find(from);
                                String contacterNickname = null;
                                // A sender missing from the local user table is shown by its
                                // numeric id, for example "1024".
                                if (contacterUserInfo == null) {
                                    contacterNickname = String.valueOf(from);
                                } else {
                                    contacterNickname = CommonUtil
                                            .displayName(contacterUserInfo);
                                }

                                String notifiNickName = contacterNickname;
                                String content = messageList.getContent();

                                // For the feedback account, content carrying the service marker is
                                // replaced by the localised register tip formatted with the app
                                // name.
                                if (messageList.getSrcUserId() == Constants.FEEDBACK_ID
                                        && content.contains("菩提行愿客服")) {
                                    if (content.indexOf("欢") == -1) {
                                        return;
                                    }

                                    content = String
                                            .format(mContext
                                                            .getString(R.string.register_success_tip1),
                                                    mContext.getString(R.string.app_name));
                                }

                                // The preview comes from MessageUtil.getMsgContent; the type 26
                                // and type 28 branches below overwrite it.
                                String msgContent = MessageUtil.getMsgContent(
                                        content,
                                        messageList.getContentType(),
                                        messageList.getStyle());
                                // Recommendation content is parsed with Gson into RecomentFriend.
                                // The preview becomes the recommender's display name, looked up
                                // from its numeric send name, followed by the fixed recommend
                                // phrase and the recommended user's name.
                                if (messageList.getContentType() == 26) {
                                    RecomentFriend recomentFriend = new Gson()
                                            .fromJson(content,
                                                    RecomentFriend.class);
                                    UserDataProvider userDataProvider = new UserDataProvider(
                                            mContext);
                                    UserInfo ownerInfo = userDataProvider
                                            .getOwnInfo(
                                                    Integer.parseInt(recomentFriend
                                                            .getSendName()));
                                    String ourName =  CommonUtil.displayName(ownerInfo);

                                    String realContent = ourName
                                            + "向您推荐了";
                                    realContent += recomentFriend
                                            .getName();
                                    msgContent = realContent;
                                }

                                if (messageList.getContentType()
                                        == 28) {
                                    msgContent = isMineChatMsg != true ? "对方撤回了一条消息"
                                            : "您撤回了一条消息";
                                }

                                // The line reads "nickname: preview", the title is fixed, the
                                // summary embeds newMsgCount, and tapping opens MainActivity
                                // through the notification id Constants.Notification.SMS_ID.
                                MyNotificationManager.messageNotification(mContext,
                                        notifiNickName + ": " + msgContent, "新消息",
                                        "有" + newMsgCount + "条新消息", intent,
                                        Constants.Notification.SMS_ID);
                            }
                        }
                    }

                    // A room with no local record, or one with an empty master id, triggers a
                    // room-info sync and a refresh of the talks list.
                    if (messageList.isRoom()) {
                        GroupChatInfoDataProvider roomInfoDataProvider = new GroupChatInfoDataProvider(
                                mContext);
                        GroupChatInfo roomInfo = roomInfoDataProvider
                                .find(messageList.getCharRoomId());
                        if (roomInfo == null) {
                            ShareOperate.gcroomInfoSync(
                                    mContext,
                                    messageList.getCharRoomId(),
                                    (short) 0,
                                    (byte) 1);
                            sendUpdate();
                        } else if (StringUtils.isEmpty(roomInfo.getMasterId())) {
                            ShareOperate.gcroomInfoSync(
                                    mContext,
                                    messageList.getCharRoomId(),
                                    (short) 0,
                                    (byte) 1);
                            sendUpdate();
                        }
                    }
                    // Badge and talk-list refreshes are sent for every stored off-screen entry,
                    // whether or not a notification was shown.
                    sendBroadcastToBaseActivity();
                }
                // 不是自己的消息且未被 isFreeList 排除时，执行铃声提醒
                if(!isMineChatMsg && !isFreeList){
                    StartCallBell bell = new StartCallBell(mContext);
                    bell.startCallBell();
                }
            }
        }
        // The start ids from this response drive the next request, so the pages chain until the
        // server returns both ids below 1.
        ShareOperate.sendOfflineMessageCmd(mContext, startChatId, startBellId);
    }

    /**
     * Acknowledges a stored entry to the service with command 103, carrying its dbid and chat id.
     * An entry with either id below 1 gets no acknowledgement.
     */
    private void sendReceiveMsgCmd(OfflineMessageList messageList){
        if(messageList.getDbId() < 1 || messageList.getChatId() < 1){
            return;
        }
        Intent receiveIntent = new Intent(Constants.Action.SERVICE);
        receiveIntent.putExtra("command", 103);
        receiveIntent.putExtra("dbid",messageList.getDbId());
        receiveIntent.putExtra("id",messageList.getChatId());
        mContext.sendBroadcast(receiveIntent);
    }

    /**
     * Sends three broadcasts in this order: notification count, notification, then the talks list
     * on the base activity.
     */
    private void sendBroadcastToBaseActivity() {
        Intent receiver = new Intent(Constants.Action.NOTIFICATIONCOUNT);
        mContext.sendBroadcast(receiver);
        receiver = new Intent(Constants.Action.NOTIFICATION);
        mContext.sendBroadcast(receiver);
        receiver = new Intent(Constants.Action.UPDATE_BASEACTIVITY_TALKS);
        mContext.sendBroadcast(receiver);
    }

    /**
     * Refreshes only the talks list, without the count and notification broadcasts sent by
     * sendBroadcastToBaseActivity.
     */
    private void sendUpdate() {
        Intent updateTalks = new Intent(Constants.Action.UPDATE_BASEACTIVITY_TALKS);
        mContext.sendBroadcast(updateTalks);
    }

}
