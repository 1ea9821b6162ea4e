/*
 * Shows recommended users with RoomMemberAdapter's default friend-row layout and binding, adding
 * nothing.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;

/**
 * 推荐的好友（搜索无结果时显示），行与用户列表相同。点击由界面按位置处理。
 */
public class RecomendFsAdapter extends RoomMemberAdapter {

	public RecomendFsAdapter(Context context) {
		super(context);
	}
}
