/*
 * Turns a list of group chats into an alphabetically indexed list. The pinyin first letter of each
 * room name picks an A to Z section, and names starting with anything else go into a trailing '#'
 * section. setData flattens this into mList, mixing header items and group items, and records in
 * mPositionArray where each letter's header sits. getView uses one view type for headers and one
 * for groups. A group's avatar is either its room avatar, loaded asynchronously when master_id is
 * empty, or a picture composed from the avatars of the comma-separated member ids.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.GroupFaceUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.utils.spell.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatRminfoAdapter extends BaseAdapter {

	public ChatRminfoAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	private static final char DEFAULT_OTHER_LETTER ='#';

	private static final int VIEWTYPE_NORMAL = 1;
	private static final int VIEWTYPE_HEADER = 0;
	private Context mContext;
	private List<ItemData> mList = new ArrayList<>();
	/**
	 * Maps a letter's char code to the list position of its header. For example, 'A' (65) maps to
	 * 0.
	 */
	private SparseArray<Integer> mPositionArray = new SparseArray<>();
	private LayoutInflater mInflater;
	private List<GroupChatInfo> data;
	private GroupChatInfo groupChatInfo;

	/**
	 * The input is expected to be sorted by that letter, because a header is added whenever the
	 * letter changes. An unsorted list repeats headers for the same letter. Given "Apple", "blue"
	 * and "3rd", this builds [A, Apple, B, blue, #, 3rd], with A at 0, B at 2 and # at 4.
	 */
	public void setData(List<GroupChatInfo> data){
		mPositionArray.clear();
		mList.clear();
		List<NormalItemData> otherList = null;
		// Starts at '0', which is outside A to Z, so the first lettered group always opens a
		// header.
		int lastChar ='0';
		char curChar;
		String curStr;
		for (GroupChatInfo groupChatInfo : data) {
			// This requires a non-empty pinyin string for every room name.
			char c = PinYinUtil.getPingYin(groupChatInfo.getRoomName()).charAt(0);
			if(c >= 'A' && c <= 'Z'){
				curChar = c;
			}else if(c >= 'a' && c <= 'z'){
				// Lowercase letters are shifted to uppercase, so 'b' becomes 'B' and shares a
				// section with 'B'.
				curChar = (char)(c - 'a' + 'A');
			}else{
				curChar = DEFAULT_OTHER_LETTER;
			}
			// Groups filed under '#' are held back so they land after every lettered section,
			// wherever they appear in the input.
			if(curChar == DEFAULT_OTHER_LETTER){
				if(otherList == null)
					otherList = new ArrayList<>();
				otherList.add(new NormalItemData(groupChatInfo));
			}else {
				if (curChar != lastChar) {
					mPositionArray.append((int) curChar, mList.size());
					curStr = String.valueOf(curChar);
					mList.add(new HeaderItemData(curStr));
					lastChar = curChar;
				}
				mList.add(new NormalItemData(groupChatInfo));
			}
		}
		if(otherList != null && !otherList.isEmpty()){
			curStr = String.valueOf(DEFAULT_OTHER_LETTER);
			mPositionArray.append((int) DEFAULT_OTHER_LETTER, mList.size());
			mList.add(new HeaderItemData(curStr));
			mList.addAll(otherList);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		ItemData item = getItem(position);
		// Returns 0 for header rows and 1 for group rows. Both fall within the count of 2 returned
		// by getViewTypeCount.
		return (item instanceof HeaderItemData ?
				VIEWTYPE_HEADER : VIEWTYPE_NORMAL);
	}

	@Override
	public ItemData getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Returns null for header rows, so callers can tell headers from groups.
	 */
	public GroupChatInfo getGroupChatInfoItem(int position){
		ItemData obj = getItem(position);
		if(obj instanceof NormalItemData){
			return ((NormalItemData) obj).groupChatInfo;
		}
		return null;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtn = null;
		ItemData item = getItem(position);

		if(item instanceof HeaderItemData){
			HeaderViewHolder holder = null;
			if(convertView == null){
				rtn = mInflater.inflate(R.layout.list_index_header, parent, false);
				holder = new HeaderViewHolder(rtn);
				rtn.setTag(holder);
				// Header rows are marked disabled.
				rtn.setEnabled(false);
			}else{
				rtn = convertView;
				holder = (HeaderViewHolder) rtn.getTag();
			}
			// A recycled convertView is always of the matching view type, because getItemViewType
			// separates headers from groups.
			holder.bind(((HeaderItemData)item).index);

		}else{
			NormalViewHolder holder = null;
			if(convertView == null){
				rtn = mInflater.inflate(R.layout.item_friend_listview, parent, false);
				holder = new NormalViewHolder(rtn);
				rtn.setTag(holder);
			}else{
				rtn = convertView;
				holder = (NormalViewHolder)rtn.getTag();
			}

			NormalItemData normalItemData = (NormalItemData)item;
			// This field is overwritten for each group row drawn, so it holds only the last group
			// bound.
			groupChatInfo = normalItemData.groupChatInfo;

			String masterId = groupChatInfo.getMasterId();//资料相同的群组-master_id只有1条数据，非资料相同的群组-master_id有多条
			if (StringUtils.isEmpty(masterId)) {
				ImageLoader.instance().showImageAsyn(holder.imgAvatar , groupChatInfo.getAvatar(), BitmapManager.getResource(mContext,"xx_chat_groups_icon"), 10000);
			} else {

				// Member ids are parsed with Integer.parseInt, so every comma-separated entry must
				// be numeric.
				String[] userId = masterId.split(",");
				ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

				for (int i = 0; i < userId.length; i++) {
					UserInfo userInfo = ShareOperate.loadUserInfo(mContext, Integer.parseInt(userId[i]),(byte)0);
					// A member with no stored UserInfo is left out of the composed picture.
					if(userInfo == null) {
						continue;
					}
					final Bitmap bitmap = ImageLoader.instance().loadImageAsyn(userInfo.getAvatar(), 90000, new ImageLoader.ImageCallback() {
						@Override
						public void loadImage(String path, Bitmap bitmap) {
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					});
					// When loadImageAsyn returns null, the default user picture stands in for that
					// member.
					if (bitmap == null) {
						BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_default_user);
						bitmaps.add(bd.getBitmap());
					} else {
						bitmaps.add(bitmap);
					}
				}

				// When no member could be resolved, the plain group-chat icon is shown.
				if (bitmaps.size() != 0) {
					Bitmap bit = GroupFaceUtil.createGroupFace(1, mContext, (Bitmap[])bitmaps.toArray(new Bitmap[bitmaps.size()]));
					holder.imgAvatar.setImageBitmap(bit);
				} else {
					holder.imgAvatar.setImageResource(R.drawable.ic_group_chat);
				}
			}

			//把解析到的数据丢入holder中
			holder.bind(normalItemData.groupChatInfo);
		}

		return rtn;
	}

	private interface ItemData{}

	/**
	 * Wraps one group so it can sit in mList beside the header items.
	 */
	static class NormalItemData implements ItemData{
		GroupChatInfo groupChatInfo;
		public NormalItemData(GroupChatInfo groupChatInfo){
			this.groupChatInfo = groupChatInfo;
		}
	}

	/**
	 * Holds the section letter shown on a header row.
	 */
	static class HeaderItemData implements ItemData{
		String index;
		public HeaderItemData(String index){
			this.index = index;
		}
	}

	static class HeaderViewHolder {
		TextView text;
		HeaderViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.header_text);
		}
		public void bind(String letter) {
			text.setText(letter);
		}
	}

	static class NormalViewHolder{

		ImageView imgAvatar = null;

		TextView txtName = null;

		ImageView imgSex = null;

		TextView txtSignature = null;


		NormalViewHolder(View view){
			imgAvatar = (ImageView)view.findViewById(R.id.imgAvatar);
			txtName = (TextView)view.findViewById(R.id.txtName);
			imgSex = (ImageView)view.findViewById(R.id.imgSex);
			txtSignature = (TextView)view.findViewById(R.id.txtSignature);
		}

		public void bind(GroupChatInfo groupChatInfo){

			// Room id 10000 shows the fixed label "系统消息" instead of its room name.
			if (groupChatInfo.getRoomId() == 10000){

				txtName.setText("系统消息");

			}else {
				String strName = groupChatInfo.getRoomName();

				txtName.setText(strName);
			}



		}
	}

}
