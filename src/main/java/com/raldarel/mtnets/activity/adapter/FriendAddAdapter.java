package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.ShareOperate;

import java.util.List;

/**
 * 搜索/推荐的用户，每行一个"加好友"按钮，发出添加请求；结果（ADD_FRIENDS）由界面提示。
 */
public class FriendAddAdapter extends RoomMemberAdapter {

	public FriendAddAdapter(Context context) {
		super(context, R.layout.item_friend_add);
	}

	/** code: the search code of the list (only USER_CODE=1 is passed); the rows are the same for any code. */
	public void setData(List<UserInfo> data, byte code) {
		setData(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final int userId = getItem(position).getUserId();
		view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareOperate.sendAddAttentionCmd(mContext, userId, "");
			}
		});
		return view;
	}
}
