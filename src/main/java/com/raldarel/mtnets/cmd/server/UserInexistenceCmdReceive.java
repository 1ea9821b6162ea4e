/*
 * Turns the server's user-not-found reply into an INEXISTENCE broadcast with the command it
 * answered, the account type, the account and the extra data.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UserInexistenceRspMsg;

/**
 * 用户不存在
 */
public class UserInexistenceCmdReceive extends CmdServerHelper {

    public UserInexistenceCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        UserInexistenceRspMsg rsp = (UserInexistenceRspMsg) message.getMessage();
        Intent intent = new Intent(Constants.Action.INEXISTENCE);
        // The command extra tells receivers which request was rejected, so one receiver can tell
        // replies to different requests apart.
        intent.putExtra("command", rsp.getDestCommand());
        intent.putExtra("account_type", rsp.getAccountType());
        intent.putExtra("account", rsp.getAccount());
        intent.putExtra("jdata", rsp.getData());
        mContext.sendBroadcast(intent);
    }

}
