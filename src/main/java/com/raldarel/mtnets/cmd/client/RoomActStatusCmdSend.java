/*
 * Sends command 718 with a list of ids, but only when at least one of them passes
 * CommonUtil.isRoomId. The full array is sent, including ids that are not room ids, and a null or
 * empty array sends nothing.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomActStatusReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;

public class RoomActStatusCmdSend extends CmdClientHelper {

	public RoomActStatusCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		int[] ids = intent.getIntArrayExtra("room_id");
		if (ids == null || ids.length == 0) {
			return;
		}

		boolean hasGroup = false;
		// The scan stops at the first id that passes isRoomId.
		for (int id : ids) {
			if (CommonUtil.isRoomId(id)) {
				hasGroup = true;
				break;
			}
		}

		if (!hasGroup) {
			LogUtil.v("send room status,has no roomid");
			return;
		}

		RoomActStatusReqMsg msg = new RoomActStatusReqMsg(ids);
		super.send(718, msg);
		LogUtil.v("718 sendMsg:" + msg.toString());
	}
}
