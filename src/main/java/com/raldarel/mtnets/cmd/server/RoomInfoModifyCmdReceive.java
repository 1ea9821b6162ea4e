/*
 * Relays the result of a room-info change as a broadcast with the status and room id. It makes no
 * local data change, so receivers decide what to do with the status.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomInfoModifyRspMsg;

/**
 * 修改房间基本信息的返回结果
 */
public class RoomInfoModifyCmdReceive extends CmdServerHelper {

    public RoomInfoModifyCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RoomInfoModifyRspMsg rspMsg = (RoomInfoModifyRspMsg) message.getMessage();
        int roomId = rspMsg.getRoomId();

        Intent broadcast = new Intent(
                Constants.Action.ROOM_INFO_MODIFY);
        broadcast.putExtra("status", rspMsg.getStatus());
        broadcast.putExtra("room_id", roomId);
        mContext.sendBroadcast(broadcast);
    }
}
