/*
 * Takes the IP from a server info response and hands it to the MessageCenter singleton to open the
 * long connection.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ServerInfoRspMsg;
import com.syrario.core.MessageCenter;

public class ServerInfoCmdReceive extends CmdServerHelper {

    public ServerInfoCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // The payload is cast straight to ServerInfoRspMsg, so only that message type may be
        // routed here.
        ServerInfoRspMsg rsp = (ServerInfoRspMsg) message.getMessage();
        MessageCenter.instance().longConnect(rsp.getIp());
    }
}
