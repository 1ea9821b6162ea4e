/*
 * Extends FriendAdapter's lettered friend list with a check mark on each row. Rows for users
 * already in the group are always shown as checked and are disabled. Letter headers stay disabled
 * as well. Selection state is read from each UserInfo, so the caller changes it and refreshes the
 * list.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.UserInfo;

import java.util.List;

/**
 * 建群/邀请时选择好友：好友列表加一个勾选标记，勾选状态取自 UserInfo.getIsSelect()。
 * 已在群里的成员（exitMember）显示为已勾选且不能点。
 */
public class GFriendAdapter extends FriendAdapter {

	/**
	 * The user ids already in the group. If this is null, nobody counts as a member.
	 */
	private List<Integer> exitMember;

	public GFriendAdapter(Context context) {
		super(context, R.layout.item_gfriend_listview);
	}

	public void setExitMember(List<Integer> exitMember) {
		this.exitMember = exitMember;
	}

	private boolean isExitMember(UserInfo user) {
		return exitMember != null && exitMember.contains(user.getUserId());
	}

	@Override
	public boolean isEnabled(int position) {
		UserInfo user = getFriendItem(position);
		// Headers return null here and so stay disabled, just like existing members.
		return user != null && !isExitMember(user);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		UserInfo user = getFriendItem(position);
		// Header rows use the header layout, which has no check image, so they are skipped.
		if (user != null) {
			((ImageView) view.findViewById(R.id.imgCheck)).setImageResource(
					user.getIsSelect() || isExitMember(user) ? R.mipmap.photo_choose_btn_is : R.mipmap.photo_choose_btn_no);
		}
		return view;
	}
}
