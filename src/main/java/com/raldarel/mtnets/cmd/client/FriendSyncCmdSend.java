/*
 * Sends command 401 asking the server for user data from a start id onward, then reports a failed
 * send through ShareOperate.netError.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.FriendSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 401
 * 用户请求服务器更新某时刻起的用户数据 发送
 */
public class FriendSyncCmdSend extends CmdClientHelper {
	public FriendSyncCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	} 

	@Override
	public void send() {
		byte type = intent.getByteExtra("type", (byte) 0);
		long startId = intent.getLongExtra("start_id", 0);
		
		FriendSyncReqMsg msg = new FriendSyncReqMsg(type, startId, Constants.GET_DATA_NUM);
		// A nonzero result from the inherited send marks a failure; it is logged first, then
		// passed to netError with empty strings for the last two arguments.
		int sendResult = super.send(401, msg);
		LogUtil.v("401sendMsg:" + msg.toString());
		if(sendResult != 0){
			ShareOperate.netError(mContext, sendResult, "", "");
		}
	}
}
