package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.SearchUserReqMsg;
import com.raldarel.mtnets.sync.LoadSearchData;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;

/**
 * 搜索用户
 * 
 */
public class SearchUserCmdSend extends CmdClientHelper {

	public SearchUserCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		long startId = intent.getLongExtra("start_id", 0);
		String key = intent.getStringExtra("key");
		// An empty key clears searching state 1 and sends nothing, whatever type was requested.
		if (StringUtils.isEmpty(key)) {
			LoadSearchData.setSearching((byte) 1, false);
			return;
		}
		byte type = intent.getByteExtra("type", (byte) 0);
		byte searchType = intent.getByteExtra("search_type", (byte) 0);
		SearchUserReqMsg msg = new SearchUserReqMsg(startId, (byte) 36, key, type, searchType);
		int resultCode = super.send(1101, msg);
		LogUtil.v(1101 + " sendMsg:" + msg.toString());

		// On failure, type 1 clears state 1 and every other type clears state 2. This happens
		// before the error is shown.
		if (0 != resultCode) {
			if (type == 1) {
				LoadSearchData.setSearching((byte) 1, false);
			} else {
				LoadSearchData.setSearching((byte) 2, false);
			}

			ShareOperate.netError(mContext, resultCode, "", "");
		}
	}
}
