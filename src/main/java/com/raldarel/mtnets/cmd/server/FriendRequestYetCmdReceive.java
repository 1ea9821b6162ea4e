/*
 * Stores friend requests the user has sent, as type 2, skipping users who are already friends. It
 * then saves the start id of the sent-request stream and broadcasts FRIEND_REQUEST_YET. Unlike the
 * received-request sync, it saves the start id and broadcasts even when the list is empty.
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
import com.raldarel.mtnets.packet.server.FriendRequsetYetRspMsg;

public class FriendRequestYetCmdReceive extends CmdServerHelper {

    boolean firstLoad = false;

    public FriendRequestYetCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateList(message);
    }

    private void updateList(Message message) {
        synchronized (this) {
            FriendRequsetYetRspMsg mMessage = (FriendRequsetYetRspMsg) message.getMessage();

            FriendRequestDataProvider dataRequest = new FriendRequestDataProvider(mContext);
            FriendDataProvider dataFriend = new FriendDataProvider(mContext);
            // With an empty list the loop is skipped, but the start id is still saved and the
            // broadcast still goes out, so listeners learn that the sync ended with nothing new.
            for (FriendRequest user : mMessage.getUserList()) {
                if (!dataFriend.isFriend(user.getUserId())) {
                    // 2 = sent request
                    dataRequest.insert(user.getUserId(), user.getNickname(), user.getAvatar(), user.getRemark(), user.getReaded(), user.getCreateTime(), 2);
                }
            }

            // This goes through a different Config.Sync setter from the received-request stream,
            // so the sent and received streams keep their own start ids.
            Config.Sync.saveFriendRequestSendStart(mContext, mMessage.getStartId());
            upDataOver();
        }
    }

    /**
     * The broadcast has no extras, so receivers must query the request table again to see the new
     * rows.
     */
    private void upDataOver() {
        Intent intent = new Intent(Constants.Action.FRIEND_REQUEST_YET);
        mContext.sendBroadcast(intent);
    }

}
