/*
 * Stores friend requests received from a sync reply in the local request table as type 1, skipping
 * senders who are already friends. It then saves the reply's start id for the next sync and
 * broadcasts FRIEND_REQUEST_SYNC so listeners reload. An empty user list writes nothing, leaves
 * the saved start id unchanged and sends no broadcast.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendRequsetSyncRspMsg;

public class FriendRequestSyncCmdReceive extends CmdServerHelper {

    boolean firstLoad = false;

    public FriendRequestSyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateList(message);
    }

    private void updateList(Message message) {
        synchronized (this) {
            // The cast assumes the payload is a FriendRequsetSyncRspMsg; any other payload type
            // throws ClassCastException before anything is written.
            FriendRequsetSyncRspMsg mMessage = (FriendRequsetSyncRspMsg) message.getMessage();

            FriendRequestDataProvider data = new FriendRequestDataProvider(mContext);

            FriendDataProvider dataFriend = new FriendDataProvider(mContext);
            if (mMessage.getUserList().size() != 0) {

                for (FriendRequest user : mMessage.getUserList()) {
                    // Requests from users already in the friend table are dropped, so a request
                    // that has already been accepted does not come back as pending.
                    if (!dataFriend.isFriend(user.getUserId())) {
                        // 1 = received request
                        data.insert(user.getUserId(), user.getNickname(), user.getAvatar(), user.getRemark(), user.getReaded(), user.getCreateTime(), 1);
                    }
                }

                // The start id is saved only after the loop, so if an insert throws, the next sync
                // starts again from the previous start id.
                Config.Sync.saveFriendRequestStart(mContext, mMessage.getStartId());
                Intent intent = new Intent(Constants.Action.FRIEND_REQUEST_SYNC);
                mContext.sendBroadcast(intent);
            }
        }
    }


}
