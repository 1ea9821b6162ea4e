/*
 * Builds Intents and broadcasts them inside the app to ask a background service to run numbered
 * commands, such as syncing lists, fetching user or room info, changing contacts and logging in,
 * and it also starts chat-related activities with extras. Every service request goes through
 * broadcastInApp, with the command code under the "command" extra and its arguments under further
 * keys. The load methods read a local provider first, decide from the cached row whether to also
 * request a sync, and return the cached value either way. loginBuyer posts an HTTP check by
 * mobile, then registers or logs in through the same broadcast path and reports the result with a
 * BUYER_LOGIN broadcast. offlineMessageTime is static state shared by all callers and throttles
 * offline-message requests.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.FriendSettingActivity;
import com.raldarel.mtnets.activity.SearchMessageUserActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BuyerInfo;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.enumeration.SyncTypes;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * “分享”操作，比如同步信息
 *
 */
public class ShareOperate {

    /**
     * Time in milliseconds of the last offline-message request sent; it starts at 0, so the first
     * request in the process is never throttled.
     */
    public static Long offlineMessageTime = 0L;
    /**
     * Throttle window of 60 * 1000 = 60,000 ms, one minute.
     */
    private static final long OFFLINE_MESSAGE_TIME_INTERVAL = 60 * 1000;

    /**
     * 发送只由本应用接收的广播
     */
    private static void broadcastInApp(Context context, Intent intent) {
        // Setting the package limits delivery to receivers in this app, so other installed apps do
        // not get these command broadcasts.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 同步（Sync）
     */
    public static void sync(Context context, SyncTypes sync) {
        // The SyncTypes value goes under "command" on the SYNC action, not on the SERVICE action
        // that the other requests use.
        broadcastInApp(context, new Intent(Constants.Action.SYNC).putExtra("command", sync.getValue()));
    }

    /**
     * Default request with both start ids at 0, so it is subject to the one-minute throttle.
     */
    public static void sendOfflineMessageCmd(Context context) {
        sendOfflineMessageCmd(context, 0L, 0L);
    }

    /**
     * Sends the offline-message command unless one was sent within the last minute. A nonzero
     * start_id bypasses the throttle. Example: a call 30 s after the last send with start_id 0
     * returns without sending, while the same call with start_id 500 sends and resets the timer.
     */
    public static void sendOfflineMessageCmd(Context context, long start_id, long recStart_id) {
        synchronized (offlineMessageTime)
        {
            // A null context returns without touching the timestamp.
            if (context==null) {
                return;
            }
            // Only start_id decides the bypass; recStart_id has no effect on throttling.
            if (System.currentTimeMillis() - offlineMessageTime < OFFLINE_MESSAGE_TIME_INTERVAL && start_id==0) {
                return;
            }
            // The timestamp is updated before the broadcast, so every send, including a bypassing
            // one, restarts the one-minute window.
            offlineMessageTime = System.currentTimeMillis();
            broadcastInApp(context, new Intent(Constants.Action.SERVICE)
                    .putExtra("command", 105)
                    .putExtra("start_id", start_id)
                    .putExtra("recstart_id", recStart_id));
        }
    }

    /**
     * 同步用户信息
     */
    public static void userInfoSync(Context context, int userId, short version, byte response) {
        // When the id is the logged-in user's id from PacketDigest, the own-info command is sent
        // first, and the generic user-info command below is still sent as well.
        if (userId == PacketDigest.instance().getUserId()) {
            ownInfoSync(context);
        }

        // version and response are forwarded as given; loadUserInfo supplies -1 as the version
        // when no cached row exists.
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x206);
        intent.putExtra("user_id", userId);
        intent.putExtra("version", version);
        intent.putExtra("response", response);
        broadcastInApp(context, intent);
    }

    /**
     * “自己”用户信息同步
     */
    public static void ownInfoSync(Context context) {
        broadcastInApp(context, new Intent(Constants.Action.SERVICE).putExtra("command", 0x1F9));
    }

    /**
     * 同步“黑名单”
     */
    public static void blackListSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x199);
        // The start id is read from Config.Sync, so the request carries the position last stored
        // there instead of starting from zero.
        intent.putExtra("start_id", Config.Sync.getBlackStart(context));
        broadcastInApp(context, intent);
    }

    /**
     * 同步“好友请求”
     */
    public static void friendRequestSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x66F);
        // Carries the stored received-friend-request position from Config.Sync.
        intent.putExtra("start_id", Config.Sync.getFriendRequestStart(context));
        broadcastInApp(context, intent);
    }

    /**
     * 重新登陆
     */
    public static void signalInSend(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x675);
        broadcastInApp(context, intent);
    }

    /**
     * 同步“发出的好友请求”
     */
    public static void friendRequestSend(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x673);
        // Uses its own stored start position, read separately from the received-request position.
        intent.putExtra("start_id", Config.Sync.getFriendRequestSendStart(context));
        broadcastInApp(context, intent);
    }
    
    /**
     * 同步“消息管理列表”
     */
    public static void messageManagerListSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x66B);
        // Carries the stored message-manager position from Config.Sync.
        intent.putExtra("start_id", Config.Sync.getMessageManagerStart(context));
        broadcastInApp(context, intent);
    }
    
    /**
     * 同步“好友列表”
     */
    public static void friendListSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x191);
        // The type extra and the stored start position are both looked up with UserTypes.User, so
        // the position always matches the type that is sent.
        intent.putExtra("type", UserTypes.User.getValue());
        intent.putExtra("start_id", Config.Sync.getFriendStart(context, UserTypes.User.getValue()));
        broadcastInApp(context, intent);
    }
    
    /**
     * 同步“联系人列表”
     */
    public static void contactListSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x657);
        intent.putExtra("type", UserTypes.User.getValue());
        // Same pairing as friendListSync: the start position is fetched for the same user type
        // that goes in the type extra.
        intent.putExtra("start_id", Config.Sync.getContactStart(context, UserTypes.User.getValue()));
        broadcastInApp(context, intent);
    }

    /**
     * 获得/同步用户信息
     */
    public static UserInfo loadUserInfo(Context context, UserDataProvider userDataProvider, int userId, byte response) {
        // Returns the cached row at once, which may be null, and only requests a refresh when the
        // row is missing or stale. Refreshed data does not come back through this return value.
        UserInfo userInfo = userDataProvider.find(userId);
        // Example: if the row was last synced at time T, a call at T + USERINFO_SYNC_TIME or later
        // sends a sync, and any earlier call sends nothing.
        boolean syncCmd = userInfo == null || System.currentTimeMillis() - userInfo.getLastSyncTime() >= Constants.USERINFO_SYNC_TIME;
        if (syncCmd) {
            // Sends version -1 when there is no cached row, otherwise the cached version.
            userInfoSync(context, userId, userInfo == null ? (short)-1 : userInfo.getVersion(), response);
        }
        return userInfo;
    }

    /**
     * 获得/同步用户信息
     */
    public static UserInfo loadUserInfo(Context context, int userId, byte response) {
        // Creates a new UserDataProvider on each call; callers doing many lookups can pass one
        // provider to the overload instead.
        return loadUserInfo(context, new UserDataProvider(context), userId, response);
    }

    /**
     * 获得/同步群组信息
     */
    public static GroupChatInfo loadGcRoomInfo(Context context, int room_id, byte response) {
        // Creates a fresh GroupChatInfoDataProvider on each call.
        return loadGcRoomInfo(context, new GroupChatInfoDataProvider(context), room_id, response);
    }

    /**
     * 获得群组信息
     */
    public static GroupChatInfo loadGcRoomInfo(Context context, GroupChatInfoDataProvider groupChatInfoDataProvider, int room_id, byte response) {
        GroupChatInfo roomInfo = groupChatInfoDataProvider.find(room_id);
        // Unlike loadUserInfo and loadRoomInfo, this sends a group sync with version 0 on every
        // call, whatever the cache holds, and still returns the cached value, which may be null.
        gcroomInfoSync(context, room_id, (short) 0,response);
        return roomInfo;
    }

    /**
     * 同步群组信息
     */
    public static void gcroomInfoSync(Context context, int room_id, short version,byte response) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x641);
        // Group ids are sent as the string "chatroom@" plus the number, so room 42 becomes
        // "chatroom@42", while roomInfoSync sends a plain int.
        intent.putExtra("room_id", "chatroom@"+room_id);
        intent.putExtra("version", version);
        intent.putExtra("response", response);
        broadcastInApp(context, intent);
    }

    /**
     * 获得/同步房间信息，可能需要同步
     */
    public static RoomInfo loadRoomInfo(Context context, RoomDataProvider roomDataProvider, int room_id, byte response) {
        // Follows the same pattern as loadUserInfo but uses ROOMINFO_SYNC_TIME, and a missing row
        // sends version 0 rather than -1.
        RoomInfo roomInfo = roomDataProvider.find(room_id);

        boolean syncCmd = false;
        if (roomInfo == null) {
            syncCmd = true;
        } else {
            if (System.currentTimeMillis() - roomInfo.getLastSyncTime() >= Constants.ROOMINFO_SYNC_TIME) {
                syncCmd = true;
            }
        }
        if (syncCmd) {
            roomInfoSync(context, room_id, roomInfo != null ? roomInfo.getVersion():(short)0, response);
        }

        return roomInfo;
    }

    /**
     * 同步房间信息
     */
    public static void roomInfoSync(Context context, int room_id, short version, byte response) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x2C7);
        // room_id goes as an int here, not as the prefixed string used for group rooms.
        intent.putExtra("room_id", room_id);
        intent.putExtra("version", version);
        intent.putExtra("response", response);
        broadcastInApp(context, intent);
    }

    /**
     * 修改好友备注
     * @param context
     * @param accountID
     * @param remark
     */
    public static void sendFriendRemarkModifyCmd(Context context, int accountID, String remark) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x663);
        // The user id is a String here, as in modifyIsFreeStuts and modifyIsTopStuts, while other
        // commands put an int under the same "user_id" key. Bundle getters are typed, so a reader
        // must use the matching type.
        intent.putExtra("user_id", String.valueOf(accountID));
        intent.putExtra("remark", remark);
        broadcastInApp(context, intent);
    }
    /**
     * 推荐好友
     * @param context
     * @param area
     * @param classification
     */
    public static void sendRecomendFriendCmd(Context context, int area, int classification) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x665);
        intent.putExtra("area", area);
        intent.putExtra("classification", classification);
        broadcastInApp(context, intent);
    }
    /**
     * 加入聊天组
     */
    public static void chatroomAddToCmd(Context context, int room_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x645);
        // Uses the same "chatroom@" prefix as gcroomInfoSync.
        intent.putExtra("room_id", "chatroom@"+room_id);
        broadcastInApp(context, intent);
    }

    /**
     * 通过好友添加请求
     */
    public static void sendFriendAddPassedCmd(Context context, int user_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x1A1);
        intent.putExtra("user_id", user_id);
        broadcastInApp(context, intent);
    }

    /**
     * 修改用户请求状态
     *
     * @param context
     * @param user_id
     * @param type
     */
    public static void sendFriendRequestModifyCmd(Context context, int user_id, byte type) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x671);
        intent.putExtra("user_id", user_id);
        // type is put as a byte extra and passed through unchanged.
        intent.putExtra("type", type);
        broadcastInApp(context, intent);
    }

    /**
     * 取消关注用户
     */
    public static void sendCancleAttentionCmd(Context context, int user_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x197);
        intent.putExtra("user_id", user_id);
        broadcastInApp(context, intent);
    }

    /**
     * 加入黑名单
     */
    public static void addBlack(Context context, int user_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x19B);
        intent.putExtra("user_id", user_id);
        broadcastInApp(context, intent);
    }
    /**
     * 移除黑名单
     */
    public static void removeBlack(Context context, int user_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x19D);
        intent.putExtra("user_id", user_id);
        broadcastInApp(context, intent);
    }

    /**
     * 修改好友的isFree状态
     */
    public static void modifyIsFreeStuts(Context context, int user_id,byte type, byte isFree) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x669);
        // user_id+"" turns the int into its decimal String, the same result as String.valueOf.
        intent.putExtra("user_id", user_id+"");
        intent.putExtra("isFree", isFree);
        intent.putExtra("type",type);
        broadcastInApp(context, intent);
    }

    /**
     * 修改好友是否置顶或取消置顶的状态
     */
    public static void modifyIsTopStuts(Context context, int user_id,byte type, byte isTop) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x667);
        intent.putExtra("user_id", user_id+"");
        intent.putExtra("isTop", isTop);
        intent.putExtra("type",type);
        broadcastInApp(context, intent);
    }


    /**
     * 分享商品某人有型号
     */
    public static void sendShareOfUserCmd(Context context, int user_id,long start_id,int num) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        // start_id and num are forwarded unchanged as long and int extras.
        intent.putExtra("command", 0x523);
        intent.putExtra("user_id", user_id);
        intent.putExtra("start_id", start_id);
        intent.putExtra("num", num);
        broadcastInApp(context, intent);
    }

    /**
     * 跳转至聊天Activity
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("msgtype", msgType);
        // CLEAR_TOP means that if ChatActivity is already in the task, the activities above it are
        // finished rather than another chat stacked on them; every chat overload sets this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至聊天Activity 带分享参数
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String recomend_friend,String blog,byte recomend_friend_flag) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("recomend_friend", recomend_friend);
        intent.putExtra("blog", blog);
        // recomend_friend_flag is a byte taken from the caller here; other overloads fix it at 2
        // for shares and 4 for product chats.
        intent.putExtra("recomend_friend_flag", recomend_friend_flag);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至搜索聊天Activity
     */
    public static void jumpSearchMessageActivity(Context context, int user_id,byte msgType) {
        // No flags are set here, unlike the ChatActivity jumps.
        Intent intent = new Intent(context, SearchMessageUserActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("msgtype", msgType);
        context.startActivity(intent);
    }

    /**
     * 跳转至聊天Activity
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("name", name);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至聊天Activity
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String name,String url,String product) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("name", name);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("url", url);
        intent.putExtra("product", product);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 跳转至聊天Activity，带入SwitchTime和switchid
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String name,String url,String product,String switchid,long switchtime,String type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("name", name);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("url", url);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        // The time goes as a long under "SwitchTime" and the id under "switchid". The key casing
        // differs, so readers must use these exact keys.
        intent.putExtra("SwitchTime", switchtime);
        intent.putExtra("switchid", switchid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至聊天Activity
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String url,int company,String name) {
        // Overloads are told apart by parameter order: this one takes (String url, int company,
        // String name), while the product variants take (String url, String name, int company,
        // ...).
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("company", company);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至产品聊天Activity
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String url,String name,int company,boolean isIndustry) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("company", company);
        intent.putExtra("url", url);
        // The fixed byte 4 is shared with the next overload; jumpChatActivityByShare uses 2
        // instead.
        intent.putExtra("recomend_friend_flag", (byte)4);
        intent.putExtra("msgtype", msgType);
        // When isIndustry is true, the passed name is ignored and a fixed display name is sent.
        if(isIndustry){
            intent.putExtra("name", "行业站客服");
        }else {
            intent.putExtra("name", name);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 跳转至产品聊天Activity（会话中把SwitchTime和switchid带进去）
     * */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String url,String name,int company,String switchid,long switchtime,String type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("company", company);
        intent.putExtra("url", url);
        intent.putExtra("recomend_friend_flag", (byte)4);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("SwitchTime", switchtime);
        intent.putExtra("switchid", switchid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 跳转至商品市场分享
     */
    public static void jumpChatActivity(Context context, int user_id,byte msgType,String url,int company,String name,String product) {
        // Same extras as the (url, company, name) overload, plus a product string.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("company", company);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("product", product);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转至好友设置界面
     */
    public static void jumpFriendSettingActivity(Context context, int user_id,byte msgType) {
        // Starts the settings screen without CLEAR_TOP, unlike the chat jumps.
        Intent intent = new Intent(context, FriendSettingActivity.class);
        intent.putExtra("user_id", user_id);
         intent.putExtra("msgtype", msgType);
        context.startActivity(intent);
    }



    /**
     * Opens a chat for a shared item. The share URL goes under the "blog" key, which other
     * overloads use for a blog string, and the flag is fixed at 2.
     */
    public static void jumpChatActivityByShare(Context context, int user_id,byte msgType,String share_id,String share_id_url) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("share_id", share_id);
        intent.putExtra("blog", share_id_url);
        intent.putExtra("recomend_friend_flag", (byte)2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 同步星币
     */
    public static void coinSync(Context context) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        // Sends the bare command with no arguments.
        intent.putExtra("command", 0x208);
        broadcastInApp(context, intent);
    }


    /**
     * Broadcasts a network error with key and object extras. Action -1 selects TCP_SEND_FAIL and
     * -2 selects TCP_NET_ERROR.
     */
    public static void netError(Context context, int action, String netErrKey, String netErrObj) {
        final Intent intent = new Intent();
        intent.putExtra("net_err_key", netErrKey);
        intent.putExtra("net_err_obj", netErrObj);
        if (action == -1) {
            intent.setAction(Constants.Action.TCP_SEND_FAIL);
        } else if (action == -2) {
            intent.setAction(Constants.Action.TCP_NET_ERROR);
        }
        broadcastInApp(context, intent);
    }

    /**
     * 聊桌暗访询问
     * @param context
     */
    public static void sendChatAsk(Context context,String visitor_cookie_id) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x65F);
        intent.putExtra("visitor_cookie_id",visitor_cookie_id);
        broadcastInApp(context, intent);
    }

    /**
     * 供应商家与展销产品聊
     * @param context
     * @param supplier_id
     * @param product_id
     * @param keyworld
     */
    public static void sendConcatProductList(Context context, int supplier_id, int product_id, String keyworld) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x661);
        intent.putExtra("user_id", supplier_id);
        // product_id is sent under the "classification" key and keyworld under "key_world".
        intent.putExtra("classification", product_id);
        intent.putExtra("key_world",keyworld);
        broadcastInApp(context, intent);
    }

    /**
     *  添加关注
     */
    public static void sendAddAttentionCmd(Context context, int account, String remark) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x195);
        // The account is sent as a String under "account", not as an int under "user_id".
        intent.putExtra("account", String.valueOf(account));
        intent.putExtra("remark",remark);
        broadcastInApp(context, intent);
    }

    /**
     *  注册采购商
     */
    public static void registerBuyersCmd(Context context,String mobile,String url,String name,String company, SexTypes sex) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 0x67F);
        intent.putExtra("name", name);
        // Sends the numeric value of SexTypes, not the enum itself.
        intent.putExtra("sex",sex.getValue());
        intent.putExtra("avatar_url", url);
        intent.putExtra("mobile", mobile);
        intent.putExtra("company", company);
        broadcastInApp(context, intent);
    }

    /**
     * 登录兴信
     */
    public static void loginXingxin(Context context, String name) {
        final Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command",0x02);
        intent.putExtra("email", name);
        // The password extra is always empty here, and flag 1 is a fixed value.
        intent.putExtra("password","");
        intent.putExtra("flag",1);//登录方式
        broadcastInApp(context, intent);
    }

    /**
     * 兴新登录（移动业务的登录）
     */
    public static void loginBuyer(final Context context, final String mobile, final String deviceID) {
        // Marks a login as in progress for the rest of the app; onError clears it.
        BuyerApplication.isNowLoging = true;
        LinkedHashMap<String, String> exParams = new LinkedHashMap<>();
        // A one-element array lets the anonymous callback change the status that the finally block
        // broadcasts. It stays 0 unless the response parses and has no Error field.
        final int [] loginStatus = {0};
        exParams.put("Mobile", mobile);
        exParams.put("DeviceID", deviceID);
        // LinkedHashMap keeps Mobile before DeviceID in insertion order when HttpUtils.paramFormat
        // builds the request body.
        String reqJsonParam = HttpUtils.paramFormat(exParams);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "CheckLoginByMobile")
                .content(reqJsonParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        BuyerApplication.isNowLoging = false;
                        // A network failure clears the saved auth with a zero id, zero version and
                        // empty byte array. No BUYER_LOGIN broadcast is sent on this path.
                        Config.Auth.save(context, 0, (short) 0, new byte[0], "");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body returns before the try, so neither the auth reset nor the
                        // BUYER_LOGIN broadcast happens.
                        if (response.length() == 0) {
                            return;
                        }
                        // Drops the first and last character of the body before parsing, so the
                        // payload must arrive with one extra character on each side. Example: a
                        // body of length 10 parses the characters at indices 1 to 8.
                        String demoJson = response.substring(1, response.length()-1);
                        try {
                            JSONObject jsonObject = new JSONObject(demoJson);
                            // A top-level Error field clears the saved auth and leaves status at
                            // 0.
                            if (jsonObject.has("Error")) {
                                Config.Auth.save(context, 0, (short) 0, new byte[0], "");
                            } else {
                                BuyerInfo userInfo = new Gson().fromJson(demoJson, BuyerInfo.class);
                                // Only the first detail entry is used; an empty list throws and
                                // lands in the catch with auth cleared.
                                BuyerInfo.DetailBean detailBean = userInfo.getDetail().get(0);
                                // An empty or "0" XingxinID takes the registration path; any other
                                // value takes the login path.
                                if(TextUtils.isEmpty(detailBean.getXingxinID()) || "0".equals(detailBean.getXingxinID())){
                                    // 没有星信的需要注册
                                    String avatarUrl = "";
                                    if(!TextUtils.isEmpty(detailBean.getHeadDomain())&&!TextUtils.isEmpty(detailBean.getHeadPic())){
                                        avatarUrl = "https://"+detailBean.getHeadDomain()+"."+ Constants.imgHead+"/"+detailBean.getHeadPic();
                                    }
                                    SexTypes sexTypes = null;
                                    // Any sex value other than "1" maps to Female.
                                    if(detailBean.getSex().equals("1")){
                                        sexTypes = SexTypes.Male;
                                    }else{
                                        sexTypes = SexTypes.Female;
                                    }
                                    ShareOperate.registerBuyersCmd(context,mobile,avatarUrl,detailBean.getNickName(),detailBean.getCompanyName(),sexTypes);

                                } else{
                                    // 有星信账号 只需登录
                                    String url = Constants.Url.DEFAULTPIC;
                                    if(!TextUtils.isEmpty(detailBean.getHeadDomain())&&!TextUtils.isEmpty(detailBean.getHeadPic())){
                                        // The login path uses Constants.httpSite as the scheme
                                        // instead of a fixed https, and falls back to DEFAULTPIC.
                                        url = Constants.httpSite+"://"+detailBean.getHeadDomain()+"."+ Constants.imgHead+"/"+detailBean.getHeadPic();
                                    }
                                    // Stores the company binding locally before the login command
                                    // is broadcast.
                                    new CompanyBindInfoProvider(context).insert(detailBean.getXingxinID(),detailBean.getCompanyID(), detailBean.getCompanyName(),
                                            url,detailBean.getLinkMan(),0);
                                    // 登录兴信
                                    ShareOperate.loginXingxin(context, detailBean.getAccount());
                                }
                                // Both branches save the login with mode 2 and set status 1. The
                                // status reflects the HTTP check, not the outcome of the register
                                // or login command that was only broadcast here.
                                Config.Login.save(context, mobile, deviceID, 2);
                                loginStatus[0] = 1;
                            }
                        }catch (Exception ignored) {
                            // Any parse or field error clears the saved auth, and status stays 0.
                            Config.Auth.save(context, 0, (short) 0, new byte[0], "");
                        }finally {
                            // The finally block reports the status on success, on an Error
                            // response and after exceptions, but not after the empty-body return,
                            // which happens before the try.
                            Intent intent = new Intent(Constants.Action.BUYER_LOGIN);
                            intent.putExtra("status",loginStatus[0]);
                            broadcastInApp(context, intent);
                        }
                    }
                });
    }

}
