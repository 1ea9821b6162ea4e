/*
 * Shows search results grouped into rows of three kinds: chat matches, contact matches, and
 * section headers. setData flattens a map of groups into a list, and each group's first element
 * decides how getView draws that row. For chat rows, getView sets the shared fields chat, userInfo
 * and convertView before calling showFriendInfo, showContent and showTime. The search key is
 * stored alongside the data; it is highlighted in names and message text and passed on to the
 * detail screen. Taps open either a chat screen or a search-detail screen, depending on how many
 * messages a group holds.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.SearchMessageDetailActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BaseType;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.CircleImageView;
import com.raldarel.mtnets.widget.SmilesManager;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchChatAllAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private UserDataProvider userData;
	private UserInfo myInfo;
	/**
	 * Each inner list is one row's group; its first element's type selects the row layout.
	 */
	private ArrayList<List<BaseType>> data;
	private View convertView;
	private TextView viewChatContent;
	private Chat chat;
	private UserInfo userInfo;
	/**
	 * The search term, wrapped in a coloured font tag wherever it appears in displayed text.
	 */
	private String key;

	private TextView tv_isnotmemeber;
	private TextView tv_isblack;
	private SmilesManager smilesManager;
	private CompanyBindInfoProvider companyBindInfoProvider;

	public SearchChatAllAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		userData = new UserDataProvider(context);
		smilesManager = SmilesManager.getInstance(mContext);
		myInfo = userData.find(PacketDigest.instance().getUserId());
		companyBindInfoProvider = new CompanyBindInfoProvider(mContext);
		if (myInfo == null) {
			myInfo = new UserInfo();
		}
	}

	/**
	 * Keeps only the map's values, in the map's iteration order; the keys are dropped. For
	 * example, {5: [chatA, chatB], 7: [contact]} becomes [[chatA, chatB], [contact]], giving
	 * getCount 2. The previous list is cleared and then replaced by a new one.
	 */
	public void setData(LinkedHashMap<Integer, List<BaseType>> newData, String key) {
		if (data != null && data.size() > 0) {
			data.clear();
		}
		// 遍历LinkedHashMap

		Iterator<Map.Entry<Integer, List<BaseType>>> iter = newData
				.entrySet().iterator();

		ArrayList<List<BaseType>> list = new ArrayList<List<BaseType>>();
		while (iter.hasNext()) {
			Map.Entry<Integer, List<BaseType>> entry = iter.next();
			list.add(entry.getValue());

		}
		this.key = key;
		this.data = list;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public List<BaseType> getItem(int position) {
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

		View view;

		// Reads the first element, so every group must be non-empty. Type 2 is a chat row, type 1
		// a contact row, and types 3 and 4 are headers.
		int type = data.get(position).get(0).getType();
		switch (type) {
		// 聊天

		case 2:
			view = mInflater.inflate(R.layout.item_search_chat_all, null);
			chat = (Chat) data.get(position).get(0);
			view.setTag(position);
			// Reassigning the parameter makes the single return at the end hand back the row
			// inflated in this branch.
			convertView = view;
			this.convertView = view;
			userInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(),
					(byte)0);
			if (userInfo == null) {
				int userId = chat.getUserId();
				userInfo = mockUser(userId, String.valueOf(userId));
				userInfo.setAvatar("");
			}
			showFriendInfo(position);
			// Passes the whole group so showContent can show a match count instead of text when
			// there are several messages.
			showContent(data.get(position));
			showTime();
			break;

		// 联系人

		case 1:

			final BindInfo bindInfo = (BindInfo) data.get(position).get(0);
			view = mInflater.inflate(R.layout.item_search_linkman, null);
			view.setTag(position);
			convertView = view;
			this.convertView = view;
			CircleImageView ivAvatarlinkman = (CircleImageView) convertView
					.findViewById(R.id.chat_item_avatar);
			TextView tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);

			// The company name is preferred when it contains the key; otherwise the contact's name
			// is used. Every occurrence of the key is coloured, so with company "Acme" and key
			// "cm" the text becomes "A<font color='#4385F5'>cm</font>e", which Html.fromHtml then
			// renders.
			if (bindInfo != null
					&& (!TextUtils.isEmpty(bindInfo.getLinkman()) || !TextUtils
							.isEmpty(bindInfo.getCompany()))) {
				if (!TextUtils.isEmpty(bindInfo.getCompany()) && bindInfo.getCompany().contains(key)) {
					tvUserName.setText(Html.fromHtml(bindInfo.getCompany()
							.replace(key, "<font color='#4385F5'>" + key
									+ "</font>")));
				} else {
					tvUserName
							.setText(Html.fromHtml(bindInfo.getLinkman()
									.replace(
											key,
											"<font color='#4385F5'>" + key
													+ "</font>")));
				}
			}
			// Picasso loads the contact's avatar scaled to 200x200 and centre-cropped; the default
			// user image is used when no avatar is set.
			if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getAvater())) {
				Picasso.with(mContext).load(bindInfo.getAvater()).resize(200, 200)
						.centerCrop().into(ivAvatarlinkman);
			} else {
				ivAvatarlinkman.setImageResource(R.drawable.ic_default_user);
			}
			ivAvatarlinkman.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The contact's uid string is parsed as an int. If it equals the logged-in id,
					// a toast is shown; otherwise a one-to-one chat (msgtype 1) opens with
					// CLEAR_TOP, which brings an existing chat screen to the top instead of
					// stacking a new one.
					if (PacketDigest.instance().getUserId() == Integer.parseInt(bindInfo
							.getUid())) {
						UIToast.showShortToast(R.string.is_my_id);
						return;
					}
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.putExtra("user_id", Integer.parseInt(bindInfo
							.getUid()));
					intent.putExtra("msgtype", (byte) 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

				}
			});
			// Tapping the name does the same as tapping the avatar.
			tvUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PacketDigest.instance().getUserId() == Integer.parseInt(bindInfo
							.getUid())) {
						UIToast.showShortToast(R.string.is_my_id);
						return;
					}
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.putExtra("user_id", Integer.parseInt(bindInfo
							.getUid()));
					intent.putExtra("msgtype", (byte) 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

				}
			});
			convertView = view;
			break;

		// 通知 Notice

		case 3:
		// Header rows only set a label, chosen by whether the type is 3 or 4.
		case 4:
			view = mInflater.inflate(R.layout.item_search_notice, null);
			view.setTag(position);
			convertView = view;
			this.convertView = view;
			TextView tvNotice = (TextView) convertView
					.findViewById(R.id.tv_notice);
			if (type == 3) {
				tvNotice.setText(R.string.linkman);

			} else {
				tvNotice.setText(R.string.chat_histroy);
			}

			break;
		}
		// For a type outside 1 to 4, no branch runs and the view passed in by the list is returned
		// unchanged.
		return convertView;
	}

	private void showTime() {
		TextView chat_notify_event = (TextView) convertView
				.findViewById(R.id.chat_item_time);
		chat_notify_event.setText(CommonUtil.getTimeFormat(chat
				.getCreateTime()));

	}

	private void showFriendInfo(final int position) {

		CircleImageView ivAvatar = (CircleImageView) convertView
				.findViewById(R.id.chat_item_avatar);
		TextView tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		LinearLayout ll_search_message = (LinearLayout) convertView
				.findViewById(R.id.ll_search_message);
		// For action 1, the name comes from the user's own bind record, company first and then
		// contact name, with a "self" suffix. If the record is missing or both fields are empty,
		// the display name of myInfo is used.
		if (chat.getChatAction() == 1) { // 我发的聊天信息
											// 头像显示我的头像
			// 通过名片通信录里匹配名字
			BindInfo bindInfo = companyBindInfoProvider
					.findBindInfo(myInfo.getUserId());
			if (bindInfo == null
					|| (TextUtils.isEmpty(bindInfo.getLinkman()) && TextUtils
							.isEmpty(bindInfo.getCompany()))) {
				tvUserName.setText(CommonUtil.displayName(myInfo) + "(自己)");

			} else {
				if (!TextUtils.isEmpty(bindInfo.getCompany())) { // 先显示单位
					tvUserName.setText(bindInfo.getCompany() + "(自己)");
				} else {
					tvUserName.setText(bindInfo.getLinkman() + "(自己)");
				}
			}

			// 通过名片通信录里匹配头像
			if ((bindInfo == null || TextUtils.isEmpty(bindInfo.getAvater()))
					&& TextUtils.isEmpty(myInfo.getAvatar())) {
				ivAvatar.setImageResource(R.drawable.ic_default_user);
			} else {
				if (bindInfo != null
						&& !TextUtils.isEmpty(bindInfo.getAvater())) {
					Picasso.with(mContext).load(bindInfo.getAvater())
							.resize(200, 200).centerCrop().into(ivAvatar);
				} else {
					Picasso.with(mContext).load(myInfo.getAvatar())
							.resize(200, 200).centerCrop().into(ivAvatar);
				}
			}
		} else {
			final int userId = chat.getUserId();
			// Feedback-account rows return before the click listeners at the end are set, so their
			// avatar and name do nothing when tapped.
			if (userId == Constants.FEEDBACK_ID) {
				ivAvatar.setImageResource(R.drawable.ic_system_news);
				return;
			}
			// The visibility chosen here persists, but the text set in this block is overwritten
			// by the bind-record lookup that follows.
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
			// 通过名片通信录里匹配username

			BindInfo bindInfo2 = companyBindInfoProvider
					.findBindInfo(userInfo.getUserId());
			if (bindInfo2 == null
					|| (TextUtils.isEmpty(bindInfo2.getLinkman()) && TextUtils
							.isEmpty(bindInfo2.getCompany()))) {
				tvUserName.setText(CommonUtil.displayName(userInfo));

			} else {
				if (!TextUtils.isEmpty(bindInfo2.getCompany())) { // 先显示单位
					tvUserName.setText(bindInfo2.getCompany());
				} else {
					tvUserName.setText(bindInfo2.getLinkman());
				}
			}

			// 通过名片通信录里匹配头像

			if ((bindInfo2 == null || TextUtils.isEmpty(bindInfo2.getAvater()))
					&& TextUtils.isEmpty(userInfo.getAvatar())) {// 使用默认头像
				ivAvatar.setImageResource(R.drawable.ic_default_user);
			} else {
				if (bindInfo2 != null
						&& !TextUtils.isEmpty(bindInfo2.getAvater())) {
					Picasso.with(mContext).load(bindInfo2.getAvater())
							.resize(200, 200).centerCrop().into(ivAvatar);
				} else {
					Picasso.with(mContext).load(userInfo.getAvatar())
							.resize(200, 200).centerCrop().into(ivAvatar);
				}

			}
		}
		// The current userInfo is copied to a final local because the field is overwritten when
		// the next row is bound, and the listeners run later.
		final UserInfo rowUserInfo = userInfo;
		ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpSearchDetailsActivity(data.get(position), rowUserInfo);
			}
		});
		tvUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpSearchDetailsActivity(data.get(position), rowUserInfo);
			}
		});
	}

	/**
	 * A group with several messages opens the search-detail screen with the sender, chat type,
	 * display name and key. A single message opens the chat screen positioned at that message's
	 * create time. Both branches cast the group's first element to Chat.
	 */
	private void jumpSearchDetailsActivity(List<BaseType> list, UserInfo userInfo) {
		if (list.size() > 1) {
			Intent intent = new Intent(mContext,
					SearchMessageDetailActivity.class);
			intent.putExtra("user_id", ((Chat) list.get(0)).getUserId());
			intent.putExtra("msgtype", ((Chat) list.get(0)).getChatType());
			intent.putExtra("name", CommonUtil.displayName(userInfo));
			intent.putExtra("key", key);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("user_id", ((Chat) list.get(0)).getUserId());
			intent.putExtra("msgtype", ((Chat) list.get(0)).getChatType());
			intent.putExtra("create_time", ((Chat) list.get(0)).getCreateTime());
			intent.putExtra("recomend_friend_flag",
					(byte) 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
		}
	}

	private void showContent(List<BaseType> list) {
		viewChatContent = (TextView) convertView
				.findViewById(R.id.chat_item_cnt);
		LinearLayout ll_search_message = (LinearLayout) convertView
				.findViewById(R.id.ll_search_message);
		ll_search_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		SpannableString ss;
		// Several matches show a count instead of text, so a group of 3 reads "3条相关信息".
		if (list.size() > 1) {

			viewChatContent.setText(list.size() + "条相关信息");
		} else {
			String text = getChatType((Chat) list.get(0));

			// This is the same feedback-account rewrite as in the single-chat adapter; the early
			// return skips highlighting and leaves the content view as inflated.
			if (((Chat) list.get(0)).getChatType() == 1) { // 单聊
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
			// Highlighting is applied through Html.fromHtml first, and SmilesManager then adds
			// emoticon spans on top of that styled text.
			ss = new SpannableString(Html.fromHtml(text.replace(
					key, "<font color='#4385F5'>" + key + "</font>")));

			SpannableString MS = smilesManager.formatSmilesSpannableString(ss);
			viewChatContent.setText(MS);
		}

	}

	/**
	 * Turns a message's category into the text shown in the result. Media and event categories
	 * become bracketed labels, categories 1 and 6 collapse text with the fixed prefix to a plain
	 * label, and category 0 or any unlisted category keeps the raw content.
	 */
	private String getChatType(Chat chat) {
		String text = chat.getContent();
		switch (chat.getChatCategory()) {
		case 0:
			break;
		case 2: // 图片
			text = "[图片]";
			break;
		case 1:
			if (text.startsWith("报价单$$$$")) {
				text = "报价单";
			}
			break;
		case 5: // 视频
			text = "[视频]";
			break;
		case 4: // 音频
			text = "[音频]";
			break;
		case 3: // 录音
			text = "[录音]";
			break;
		case 18: // 短视频
			text = "[短视频]";
			break;
		case 8:
			text = "[随喜]";
			break;

		case 6:
			if (text.startsWith("报价单$$$$")) {
				text = "报价单";
			}
			break;
		// The content is parsed as JSON into BaseShare. If parsing throws, the title becomes
		// empty, so the result is just the share label.
		case 27: // 聊天的分享类型
			Gson gson = new Gson();
			BaseShare baseShare = new BaseShare();
			try {
				if (!TextUtils.isEmpty(text)) {
					baseShare = gson.fromJson(text, BaseShare.class);
				}
			} catch (Exception e) {
				baseShare.setTitle("");
			}
			text = "[分享]" + baseShare.getTitle();
			break;
		case 14:
			text = "[加好友]";
			break;
		case 20:
			text = "[群邀请]";
			break;
		case 25:
			text = "[访客提醒]";
			break;

		}
		return text;
	}

}
