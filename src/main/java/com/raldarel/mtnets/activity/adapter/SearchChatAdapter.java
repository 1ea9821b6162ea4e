/*
 * Builds one list row per chat message found by a search, showing the sender's name and avatar,
 * the message text with smileys, and the send time. getView sets the shared fields chat, userInfo
 * and convertView for the current row. It then calls showFriendInfo, showContent and showTime,
 * which read those fields instead of taking parameters, so they only work inside getView and after
 * those fields are set. The current user's profile is loaded once in the constructor and reused
 * for every message the user sent.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.widget.CircleImageView;
import com.raldarel.mtnets.widget.SmilesManager;
import com.syrario.core.PacketDigest;

import java.util.List;

public class SearchChatAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private UserDataProvider userData;
	private UserInfo myInfo;
	private List<Chat> data;
	/**
	 * Holds the row currently being bound; every show* helper finds its child views through it.
	 */
	private View convertView;
	private TextView viewChatContent;
	private Chat chat;
	private UserInfo userInfo;

	private TextView tv_isnotmemeber;
	private TextView tv_isblack;
	private SmilesManager smilesManager;

	public SearchChatAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		userData = new UserDataProvider(context);
		smilesManager = SmilesManager.getInstance(mContext);
		// Looked up once by the logged-in id. An empty UserInfo replaces a missing record, so rows
		// for the user's own messages never meet a null profile.
		myInfo = userData.find(PacketDigest.instance().getUserId());
		if (myInfo == null) {
			myInfo = new UserInfo();
		}
	}

	/**
	 * Stores the caller's list as given without copying it, and triggers no redraw itself; the
	 * list updates only after notifyDataSetChanged.
	 */
	public void setData(List<Chat> newData) {
		data=newData;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Chat getItem(int position) {
		if (data == null) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private UserInfo mockUser(int userId, String name) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setName(name);
		return user;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No null check is needed here because the list only asks for views when getCount is above
		// zero, which requires data to be set.
		chat = data.get(position);

		// A fresh row is inflated on every call and the recycled view is not reused; the tag
		// records the row's position.
		convertView = mInflater.inflate(R.layout.item_search_chat, null);
		convertView.setTag(position);
		this.convertView = convertView;
		userInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(),
				(byte)0);
		// Falls back to a placeholder profile whose name is the numeric id, so sender 1024 is
		// shown as "1024" with the default avatar.
		if (userInfo == null) {
			int userId = chat.getUserId();
			userInfo = mockUser(userId, String.valueOf(userId));
			userInfo.setAvatar("");
		}
		showFriendInfo(position);
		showContent(chat);
		showTime();
		return convertView;
	}

	

	private void showTime() {
		TextView chat_notify_event = (TextView) convertView
				.findViewById(R.id.chat_item_time);
		chat_notify_event.setText(CommonUtil.getTimeFormat(chat
				.getCreateTime()));

	}

	private void showFriendInfo(int position) {

		CircleImageView ivAvatar = (CircleImageView) convertView
				.findViewById(R.id.chat_item_avatar);
		TextView tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		// For action 1 the row shows the current user's own name and avatar from myInfo.
		if (chat.getChatAction() == 1) { // 我发的聊天信息
																			// 头像显示我的头像
			String avatar = myInfo.getAvatar();
			tvUserName.setText(myInfo.getName());
			ImageLoader.instance().showImageAsyn(
					ivAvatar,
					avatar,
					BitmapManager.getDefaultUserAvatar(mContext,
							myInfo.getUserId(), myInfo.getSex()),
					10000);
		} else {

			final int userId = chat.getUserId();
			// Feedback-account rows get only the fixed system icon; the early return leaves the
			// name untouched and sets no click listener.
			if (userId == Constants.FEEDBACK_ID) {
				ivAvatar.setImageResource(R.drawable.ic_system_news);
				return;
			}
			// For chat type 2 an empty display name hides the name view rather than leaving a
			// blank line.
			if (chat.getChatType() == 2) {
				String name = CommonUtil.displayName(userInfo);
				if (name == null || name.isEmpty()) {
					tvUserName.setVisibility(View.GONE);
				} else {
					tvUserName.setVisibility(View.VISIBLE);
					tvUserName.setText(name);
				}
			} else {
				tvUserName.setText(userInfo.getName());
			}
			String avatar = userInfo.getAvatar();
			ImageLoader.instance().showImageAsyn(
					ivAvatar,
					avatar,
					BitmapManager.getDefaultUserAvatar(mContext, userId,
							userInfo.getSex()), 10000);
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpUserDetailsActivity(userId);
				}
			});
		}
	}

	private void showContent(Chat chat) {
		showTextContent();

	}

	private void showTextContent() {
		
		viewChatContent = (TextView) convertView
				.findViewById(R.id.chat_item_cnt);
		String text = chat.getContent();
		// For type 1 chats from the feedback account, text containing the fixed marker is replaced
		// by a formatted resource string that includes the app name, but only if the text also
		// contains the given character. Otherwise the early return leaves the content view as
		// inflated.
		if (chat.getChatType() == 1) { // 单聊
			if (userInfo.getUserId() == Constants.FEEDBACK_ID) { // 系统消息
				if (text.contains("菩提行愿客服")) {
					int pos = text.indexOf("欢");
					if (pos != -1) {
						text = String
								.format(mContext
										.getString(R.string.register_success_tip1),
										mContext.getString(R.string.app_name));
					
					} else {
						return;
					}
				}
			}
		}

		// The text is wrapped in a spannable so SmilesManager can swap emoticon codes for image
		// spans.
		SpannableString ss= new SpannableString(text);

			viewChatContent.setText(smilesManager
					.formatSmilesSpannableString(ss));
		
	}

	private void jumpUserDetailsActivity(int user_id) {
	}
}
