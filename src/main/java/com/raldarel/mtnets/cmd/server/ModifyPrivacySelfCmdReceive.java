/*
 * Handles the reply to changing the user's own privacy setting. On status 1 it saves to
 * Config.Sync whether the returned privacy value is 0, then always broadcasts PRIVACY_SELF with
 * the result and that boolean.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ModifyPrivacySelfRspMsg;

public class ModifyPrivacySelfCmdReceive extends CmdServerHelper {
    public ModifyPrivacySelfCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ModifyPrivacySelfRspMsg msg = (ModifyPrivacySelfRspMsg) message.getMessage();
        boolean result = (msg.getStatus() == 1);
        // Status is true only for privacy 0; for example, privacy 1 gives false. It is computed
        // even when the request failed, so on failure the broadcast "status" reflects the reply
        // and not the saved setting.
        boolean status = (msg.getPrivacy() == 0);
        if (result) {
            Config.Sync.savePrivacySelf(mContext, status);
        }
        Intent intent = new Intent(Constants.Action.PRIVACY_SELF);
        intent.putExtra("result", result);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

}
