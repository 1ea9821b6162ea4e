/*
 * Reports long-connection success to the MessageCenter singleton when the server confirms the
 * connection; the message payload is never read.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.packet.Message;
import com.syrario.core.MessageCenter;

/**
 * 当接受到确认信息，表示已经连接上
 */
public class ServerConnectCmdReceive extends CmdServerHelper {

    public ServerConnectCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        MessageCenter.instance().longConnectSuccess();
    }
}
