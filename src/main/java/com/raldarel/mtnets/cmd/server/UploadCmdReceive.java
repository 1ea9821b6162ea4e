/*
 * Handles an upload result. A failed status broadcasts UPLOAD_FAIL and returns. On success, the
 * file id and URL go to MessageCenter.sendUploadedMsg so the message waiting on the upload can be
 * sent.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.parser.UploadRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.MessageCenter;

public class UploadCmdReceive extends CmdServerHelper {

    /**
     * Only status 1 is success; any other byte, including 0, takes the failure path.
     */
    private final byte SUCCESS = 1;

    public UploadCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        UploadRspMsg rsp = (UploadRspMsg) message.getMessage();
        LogUtil.v(" Upload result : " + rsp.getStatus());
        if (rsp.getStatus() != SUCCESS) {
            mContext.sendBroadcast(new Intent(Constants.Action.UPLOAD_FAIL));
            return;
        }

        MessageCenter.instance().sendUploadedMsg(rsp.getFileId(), rsp.getFileUrl());
        LogUtil.v(rsp.getFileId() + " sendMsg: " + rsp);
    }
}
