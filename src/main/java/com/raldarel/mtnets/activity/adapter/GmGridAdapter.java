/*
 * Backs the member grid of a group's settings. Each member id becomes a cell with an avatar and a
 * name. Two extra cells come at the end: one opens GroupSelectActivity to add members (act_id 2),
 * the other to remove them (act_id 3). Member details are looked up through ShareOperate while the
 * cell is being drawn.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.GroupSelectActivity;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;

import java.util.List;

/**
 * 群设置的成员格子：每个成员一个头像加名字，最后是"添加"和"删除"两格，
 * 分别打开 GroupSelectActivity 邀请（act_id 2）或踢出（act_id 3）成员。
 */
public class GmGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int layoutRes;
	private List<Integer> memberIds;
	private int roomId;

	public GmGridAdapter(Context context, int layoutRes, List<Integer> memberIds, int roomId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.memberIds = memberIds;
		this.roomId = roomId;
	}

	/** The members, then the add cell, then the remove cell. */
	@Override
	public int getCount() {
		// With three members, positions 0–2 are members, 3 is add and 4 is remove.
		return memberIds.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// The two action cells have no item and return null.
		return position < memberIds.size() ? memberIds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(layoutRes, parent, false);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.gm_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.gm_name);
		if (position < memberIds.size()) {
			int userId = memberIds.get(position);
			UserInfo user = ShareOperate.loadUserInfo(mContext, userId, (byte) 0);
			// When no user info is available, the cell falls back to the default avatar and shows
			// the raw id as its name.
			if (user == null) {
				avatar.setImageResource(R.drawable.ic_default_user);
				name.setText(String.valueOf(userId));
			} else {
				ImageLoader.instance().showImageAsyn(avatar, user.getAvatar(),
						BitmapManager.getDefaultUserAvatar(mContext, userId, user.getSex()), 14400);
				name.setText(CommonUtil.displayName(user));
			}
			// A recycled view may have been an action cell, so its click handler is cleared here.
			// Otherwise tapping a member would open the selection screen.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			return convertView;
		}
		// The first position after the members becomes add (2). The only other position left is
		// remove (3).
		final int actId = position == memberIds.size() ? 2 : 3;
		avatar.setImageResource(actId == 2 ? android.R.drawable.ic_menu_add : android.R.drawable.ic_menu_delete);
		name.setText(actId == 2 ? R.string.sel_member_add : R.string.sel_member_remove);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupSelectActivity.class);
				intent.putExtra("act_id", actId);
				intent.putExtra("room_id", roomId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
