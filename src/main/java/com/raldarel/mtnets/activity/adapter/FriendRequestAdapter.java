/*
 * Turns a list of FriendRequest objects into rows showing the sender's avatar, display name, note
 * and a "new" marker. setData only swaps the list reference. Nothing is redrawn until the caller
 * calls notifyDataSetChanged.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求列表：头像、昵称、附言，未读的请求带"新"标记。点击、长按由界面处理。
 */
public class FriendRequestAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/** The caller's own list: it removes rows from it and calls notifyDataSetChanged. */
	private List<FriendRequest> data = new ArrayList<>();

	public FriendRequestAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/** type: the request list kind (only 1, received requests, is passed); rows look the same. */
	public void setData(List<FriendRequest> data, byte type) {
		// The list is kept, not copied, and no refresh is triggered here. The type argument is
		// ignored.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FriendRequest getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_friend_request, parent, false);
		FriendRequest request = getItem(position);
		// A request without an avatar, or one that is still loading, shows the default user
		// drawable.
		ImageLoader.instance().showImageAsyn((ImageView) convertView.findViewById(R.id.imgAvatar),
				request.getAvatar(), R.drawable.ic_default_user, 14400);
		((TextView) convertView.findViewById(R.id.txtName)).setText(
				CommonUtil.displayName(request.getNickname(), request.getUserId()));
		((TextView) convertView.findViewById(R.id.txtSignature)).setText(request.getRemark());
		// The marker is shown only when getReaded() is 0. Any other value hides it, which also
		// resets recycled rows.
		convertView.findViewById(R.id.txtNew).setVisibility(request.getReaded() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
