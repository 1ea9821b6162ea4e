/*
 * Applies one page of a friend-list sync, keyed by the reply's type flag. If the page is non-empty
 * and Config.Sync reports that a refresh is due for that flag, it first deletes the stored friends
 * for the message's user id and records the refresh time. It then inserts each returned id into
 * the friend table and stores profiles in the user table. Finally it saves the page's start id for
 * that flag and broadcasts FRIENDS_LIST with the count, whether a wipe happened, and the flag. An
 * empty page only broadcasts.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendSyncRspMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.syrario.core.PacketDigest;

public class FriendSyncCmdReceive extends CmdServerHelper {

    public FriendSyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        //获取返回值
        updateFriendlist(message);
    }

    private void updateFriendlist(Message message) {
        synchronized (this) {
            FriendSyncRspMsg mFriendSyncRspMsg = (FriendSyncRspMsg) message.getMessage();
            int size = mFriendSyncRspMsg.getUserList().size();
            int userId = message.getMsgIdUserId();
            // The flag picks which stream's refresh check, refresh time and start id are read and
            // written, so each stream's state stays separate.
            byte flag = mFriendSyncRspMsg.getType();
            boolean status = false;
            if (size != 0) {
                //保存好友列表到数据库
                FriendDataProvider provider = new FriendDataProvider(mContext);
                // Only the page that triggers the wipe sets status to true, which lets receivers
                // tell that a full reload began with this page rather than adding to the old list.
                if (Config.Sync.isFriendRefresh(mContext, flag)) {
                    status = true;
                    provider.delete(userId);
                    Config.Sync.saveFriendLatestTime(mContext, flag);
                }
                UserDataProvider user_data_provider = new UserDataProvider(mContext);
                for (UserInfo user_info : mFriendSyncRspMsg.getUserList()) {
                    // The friend row is inserted before the self check, so the logged-in user's
                    // own id still reaches the friend table; only the profile write is skipped.
                    provider.insert(user_info.getUserId());
                    // The logged-in user's own profile is not overwritten with friend-list data
                    // stored as a plain User type.
                    if (user_info.getUserId() == PacketDigest.instance().getUserId())
                        continue;
                    user_data_provider.insertBaseInfo(user_info.getUserId(), user_info.getSex(), CommonUtil.displayName(user_info), user_info.getAvatar(), user_info.getBirthday(), user_info.getSignature(), UserTypes.User.getValue(), user_info.getRemark());
                }

                Config.Sync.saveFriendStart(mContext, flag, mFriendSyncRspMsg.getStartId());
                notifyUpdateOver(size, flag, status);
            } else {
                // For an empty page the broadcast has num 0 and status false, and the start id and
                // refresh time stay as they were.
                notifyUpdateOver(size, flag, status);
            }
        }
    }

    private void notifyUpdateOver(int size, byte flag, boolean status) {
        Intent intent = new Intent(Constants.Action.FRIENDS_LIST);
        intent.putExtra("num", size);
        intent.putExtra("status", status);
        intent.putExtra("flag", flag);
        mContext.sendBroadcast(intent);
    }
}
