package com.raldarel.mtnets.activity;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 推荐好友：选一个好友或群，把 "recomend_friend"（RecomentFriend 的 JSON）作为名片消息
 * （类别 26）发出，然后打开该聊天。
 */
public class RecomendFriendSelectActivity extends ChatSelectActivity {

	@Override
	protected String contentExtra() {
		return "recomend_friend";
	}

	@Override
	protected int titleRes() {
		return R.string.sel_title_recomend;
	}

	/** 26: a contact card (ChatAdapter shows it through RecomentFriend). */
	@Override
	protected byte category() {
		return 26;
	}

	@Override
	protected void openChat(int id, byte msgType) {
		ShareOperate.jumpChatActivity(this, id, msgType, content, null, (byte) 1);
	}
}
