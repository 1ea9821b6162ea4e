/*
 * Handles the reply to setting an inviter. When the status is 1, it stores the inviter id on the
 * local user record and asks for the logged-in user's info to be synced again. In every case it
 * then broadcasts INVITER with the raw status.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.InviterRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;
import com.syrario.core.PacketDigest;

public class InviterCmdReceive extends CmdServerHelper {

    public InviterCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        InviterRspMsg msg = (InviterRspMsg) message.getMessage();
        int id = msg.getInviterId();
        // Any status other than 1 leaves local data unchanged; receivers get the same status value
        // and decide what to show.
        if (1 == msg.getStatus()) {
            UserDataProvider provider = new UserDataProvider(mContext);
            provider.addInviter(id);
            // The sync is requested only after addInviter, so the local record already holds the
            // inviter when fresh user info is requested.
            ShareOperate.userInfoSync(mContext, PacketDigest.instance().getUserId(), (short) 0, (byte) 1);
        }
        Intent intent = new Intent(Constants.Action.INVITER);
        intent.putExtra("status", msg.getStatus());
        mContext.sendBroadcast(intent);
    }

}
