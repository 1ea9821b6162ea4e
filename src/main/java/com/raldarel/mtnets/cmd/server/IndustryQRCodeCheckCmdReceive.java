/*
 * Passes the id from a QR code check reply on to listeners as the "act_id" extra of an
 * INDUSTRY_QRCODE_CHECK broadcast; nothing is stored locally.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.IndustryQRCodeCheckRspMsg;

public class IndustryQRCodeCheckCmdReceive extends CmdServerHelper {
    public IndustryQRCodeCheckCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // The cast assumes the payload is an IndustryQRCodeCheckRspMsg; any other type throws
        // ClassCastException and no broadcast is sent.
        IndustryQRCodeCheckRspMsg msg = (IndustryQRCodeCheckRspMsg) message.getMessage();
        Intent intent = new Intent(Constants.Action.INDUSTRY_QRCODE_CHECK);
        // The id is passed on unchanged, and receivers must read it under the key "act_id".
        intent.putExtra("act_id", msg.getId());
        mContext.sendBroadcast(intent);
    }
}
