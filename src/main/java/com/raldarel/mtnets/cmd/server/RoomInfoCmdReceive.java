/*
 * Stores a full room record from the server through RoomDataProvider.insert, then broadcasts a
 * subset of its fields. The write finishes before the broadcast is sent, so a receiver reading the
 * provider sees the new values.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomInfoRspMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 更新房间基本信息
 */
public class RoomInfoCmdReceive extends CmdServerHelper {

    public RoomInfoCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RoomInfoRspMsg rspMsg = (RoomInfoRspMsg) message.getMessage();
        updateRoomData(rspMsg);

        Intent intent = new Intent(Constants.Action.ROOM_INFO);
        // The broadcast carries only the id, act status, live URL, name and description. Version,
        // counts, master, avatar and time are available only from the stored record.
        intent.putExtra("room_id", rspMsg.getRoomId());
        intent.putExtra("act_status", rspMsg.getActStatus());
        intent.putExtra("stream_url_live", rspMsg.getLiveUrl());
        intent.putExtra("name", rspMsg.getName());
        intent.putExtra("description", rspMsg.getDescription());
        mContext.sendBroadcast(intent);
    }

    private void updateRoomData(RoomInfoRspMsg roomInfoRspMsg) {
        LogUtil.v(" 更新room信息：" + roomInfoRspMsg.toString());
        String masterId = roomInfoRspMsg.getMasterId();
        RoomDataProvider roomDataProvider = new RoomDataProvider(mContext);
        // Every field of the reply is passed, including the master id, version and time, so this
        // write carries the whole room record.
        roomDataProvider.insert(roomInfoRspMsg.getRoomId(),
                roomInfoRspMsg.getVersion(), roomInfoRspMsg.getCategoryId(),
                roomInfoRspMsg.getCurrentNum(), roomInfoRspMsg.getMaxNum(),
                roomInfoRspMsg.getActStatus(), roomInfoRspMsg.getActorId(),
                masterId, roomInfoRspMsg.getName(), roomInfoRspMsg.getLiveUrl(),
                roomInfoRspMsg.getAvatar(), roomInfoRspMsg.getDescription(),
                roomInfoRspMsg.getTime());
    }
}
