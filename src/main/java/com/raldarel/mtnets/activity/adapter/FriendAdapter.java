package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：按拼音首字母分段（list_index_header + 行布局），非 A-Z 开头的放到最后的 '#' 段。
 */
public class FriendAdapter extends BaseAdapter {

	private static final char DEFAULT_OTHER_LETTER = '#';

	private static final int VIEWTYPE_HEADER = 0;
	private static final int VIEWTYPE_NORMAL = 1;

	protected Context mContext;
	private LayoutInflater mInflater;
	private int itemLayout;
	/** A String is a letter header, a UserInfo is a friend row. */
	private List<Object> mList = new ArrayList<>();
	private SparseArray<Integer> mPositionArray = new SparseArray<>();

	public FriendAdapter(Context context) {
		this(context, R.layout.item_friend_listview);
	}

	FriendAdapter(Context context, int itemLayout) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
	}

	/**
	 * The rows come sorted by spell (FriendDataProvider), so a header is added whenever the first
	 * letter changes. A null list (a failed query) shows nothing.
	 */
	public void setData(List<UserInfo> data) {
		mPositionArray.clear();
		mList.clear();
		List<UserInfo> otherList = new ArrayList<>();
		char lastChar = 0;
		if (data != null) {
			for (UserInfo user : data) {
				char c = StringUtils.isEmpty(user.getSpell()) ? DEFAULT_OTHER_LETTER
						: Character.toUpperCase(user.getSpell().charAt(0));
				if (c < 'A' || c > 'Z') {
					otherList.add(user);
					continue;
				}
				if (c != lastChar) {
					mPositionArray.put(c, mList.size());
					mList.add(String.valueOf(c));
					lastChar = c;
				}
				mList.add(user);
			}
		}
		if (!otherList.isEmpty()) {
			mPositionArray.put(DEFAULT_OTHER_LETTER, mList.size());
			mList.add(String.valueOf(DEFAULT_OTHER_LETTER));
			mList.addAll(otherList);
		}
		notifyDataSetChanged();
	}

	/** Position of the letter's header, or -1 when no friend starts with it. */
	public int getPositionByIndex(char index) {
		return mPositionArray.get(index, -1);
	}

	/** The friend at the position, or null for a header or a position outside the list. */
	public UserInfo getFriendItem(int position) {
		if (position < 0 || position >= mList.size())
			return null;
		Object item = mList.get(position);
		return item instanceof UserInfo ? (UserInfo) item : null;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? VIEWTYPE_HEADER : VIEWTYPE_NORMAL;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) instanceof UserInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof String) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.list_index_header, parent, false);
			((TextView) convertView.findViewById(R.id.header_text)).setText((String) item);
			return convertView;
		}
		if (convertView == null)
			convertView = mInflater.inflate(itemLayout, parent, false);
		bindUser(mContext, convertView, (UserInfo) item);
		return convertView;
	}

	/**
	 * Fills a row that has imgAvatar, txtName, imgSex and txtSignature (item_friend_listview and
	 * the rows built like it).
	 */
	static void bindUser(Context context, View row, UserInfo user) {
		ImageLoader.instance().showImageAsyn((ImageView) row.findViewById(R.id.imgAvatar), user.getAvatar(),
				BitmapManager.getDefaultUserAvatar(context, user.getUserId(), user.getSex()), 14400);
		((TextView) row.findViewById(R.id.txtName)).setText(CommonUtil.displayName(user));
		row.findViewById(R.id.imgSex).setBackgroundResource(
				user.getSex() == SexTypes.Male.getValue() ? R.mipmap.male_img : R.mipmap.female_img);
		((TextView) row.findViewById(R.id.txtSignature)).setText(user.getSignature());
	}
}
