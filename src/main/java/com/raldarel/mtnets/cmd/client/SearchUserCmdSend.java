package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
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
		byte type = intent.getByteExtra("type", (byte) 0);
		// An empty key clears the searching state for the requested type and sends nothing.
		if (StringUtils.isEmpty(key)) {
			LoadSearchData.setSearching(type, false);
			return;
		}
		byte searchType = intent.getByteExtra("search_type", (byte) 0);
		SearchUserReqMsg msg = new SearchUserReqMsg(startId, (byte) Constants.GET_DATA_NUM, key, type, searchType);
		int resultCode = super.send(1101, msg);
		LogUtil.v(1101 + " sendMsg:" + msg.toString());

		// On failure the searching state of the requested type is cleared. This happens before
		// the error is shown.
		if (0 != resultCode) {
			LoadSearchData.setSearching(type, false);

			ShareOperate.netError(mContext, resultCode, "", "");
		}
	}
}
