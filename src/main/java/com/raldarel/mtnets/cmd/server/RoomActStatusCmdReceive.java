/*
 * Applies a batch of room activity statuses and member counts to the local room table, one
 * updateRoomInfo call per room. It then broadcasts all rooms at once as three parallel arrays.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomActStatusRspMsg;

/**
 * 系统消息 更新房间行愿状态
 */
public class RoomActStatusCmdReceive extends CmdServerHelper {

	public RoomActStatusCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomActStatusRspMsg rspMsg = (RoomActStatusRspMsg) message
				.getMessage();
		int roomCount = rspMsg.getRoomList().size();
		if (rspMsg.getRoomList() != null && roomCount != 0) {
			RoomDataProvider roomDataProvider = new RoomDataProvider(mContext);
			// The arrays are parallel: for rooms 7 and 9, room_id is {7, 9} and status and num
			// hold their values at the same indexes, so receivers must read them by shared index.
			int roomIds[] = new int[roomCount];
			byte status[] = new byte[roomCount];
			int nums[] = new int[roomCount];
			for (int i = 0; i < roomCount; i++) {
				RoomInfo roomInfo = rspMsg.getRoomList().get(i);
				roomIds[i] = roomInfo.getRoomId();
				status[i] = roomInfo.getActStatus();
				nums[i] = roomInfo.getInNum();

				roomDataProvider.updateRoomInfo(roomIds[i], status[i],
						nums[i]);
			}
			Intent broadcast = new Intent(Constants.Action.ROOM_ACT_STATUS);
			broadcast.putExtra("room_id", roomIds);
			broadcast.putExtra("status", status);
			broadcast.putExtra("num", nums);
			mContext.sendBroadcast(broadcast);
		}
	}

}
