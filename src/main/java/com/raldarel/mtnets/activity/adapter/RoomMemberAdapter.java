/*
 * Shows a flat list of users, one row each, filled in by FriendAdapter.bindUser. The layout is
 * chosen by a package-private constructor, so subclasses such as FriendAddAdapter can supply a row
 * with extra controls. That row still needs the views bindUser expects.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（大厅成员）：一行一个用户，头像、名字、性别、签名。点击由界面按位置处理。
 */
public class RoomMemberAdapter extends BaseAdapter {

	protected Context mContext;
	private LayoutInflater mInflater;
	private int itemLayout;
	private List<UserInfo> data = new ArrayList<>();

	public RoomMemberAdapter(Context context) {
		this(context, R.layout.item_friend_listview);
	}

	RoomMemberAdapter(Context context, int itemLayout) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
	}

	/** A null list (a failed query) shows nothing. */
	public void setData(List<UserInfo> data) {
		// Only the reference is swapped. The caller must call notifyDataSetChanged for the change
		// to show.
		this.data = data == null ? new ArrayList<UserInfo>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(itemLayout, parent, false);
		// This uses the same binding as the friend list, so a row here looks exactly like a friend
		// row.
		FriendAdapter.bindUser(mContext, convertView, getItem(position));
		return convertView;
	}
}
