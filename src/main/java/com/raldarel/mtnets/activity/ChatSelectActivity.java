/*
 * Lets the user pick a friend or a group and sends them a prepared JSON payload taken from the
 * intent. The payload is first stored locally as a chat message and then broadcast to the service
 * as command 101. After that the chosen chat is opened and this screen closes. Four protected
 * hooks set the intent key, the title, the message category and how the chat opens (contentExtra,
 * titleRes, category, openChat). RecomendFriendSelectActivity overrides all four to send a contact
 * card through the same flow.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.ChatRminfoAdapter;
import com.raldarel.mtnets.activity.adapter.FriendAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.syrario.core.PacketDigest;

/**
 * 分享/转发到聊天：选一个好友或群，把 "share_id"（BaseShare 的 JSON）作为分享消息（类别 27）
 * 存入并发出，然后打开该聊天。
 */
public class ChatSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private FriendAdapter friendAdapter;
	private ChatRminfoAdapter groupAdapter;
	/**
	 * Tracks which tab is showing. onItemClick uses it to decide which adapter the tapped position
	 * belongs to.
	 */
	private boolean showGroups;
	/** The message content: the JSON the caller passed. */
	protected String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is read through the hook, so a subclass reads its own extra without changing
		// onCreate.
		content = getIntent().getStringExtra(contentExtra());
		// Nothing to send.
		if (StringUtils.isEmpty(content)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_select_list);
		((TextView) findViewById(R.id.txtTitle)).setText(titleRes());
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		friendAdapter = new FriendAdapter(this);
		// Both lists are loaded once, here. Switching tabs only swaps the adapter and does not
		// query again.
		friendAdapter.setData(new FriendDataProvider(this).list(UserTypes.User.getValue(), Integer.MAX_VALUE, 0));
		groupAdapter = new ChatRminfoAdapter(this);
		groupAdapter.setData(new GroupChatInfoDataProvider(this).listContacts());
		listView.setAdapter(friendAdapter);
		((RadioGroup) findViewById(R.id.rg_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_group, including -1 when the group is cleared,
				// falls back to the friend list.
				showGroups = checkedId == R.id.rb_group;
				listView.setAdapter(showGroups ? groupAdapter : friendAdapter);
			}
		});
	}

	protected String contentExtra() {
		return "share_id";
	}

	protected int titleRes() {
		return R.string.sel_title_share;
	}

	/** 27: a share card (ChatAdapter shows it through BaseShare). */
	protected byte category() {
		return 27;
	}

	protected void openChat(int id, byte msgType) {
		// When the content does not parse as a BaseShare, no URL is passed and the chat still
		// opens.
		BaseShare share = BaseShare.GetObj(content);
		ShareOperate.jumpChatActivityByShare(this, id, msgType, content, share == null ? null : share.getUrl());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		int id;
		if (showGroups) {
			GroupChatInfo group = groupAdapter.getGroupChatInfoItem(position);
			if (group == null)
				return;
			id = group.getRoomId();
		} else {
			UserInfo user = friendAdapter.getFriendItem(position);
			if (user == null)
				return;
			id = user.getUserId();
			// Only friends are checked against the current user's id. Sending to oneself is
			// refused with a toast, and nothing is stored or sent.
			if (id == PacketDigest.instance().getUserId()) {
				UIToast.showShortToast(R.string.is_my_id);
				return;
			}
		}
		// The message is stored and broadcast before the chat opens, so the new chat already holds
		// it.
		send(id, showGroups);
		openChat(id, showGroups ? (byte) 2 : (byte) 1);
		finish();
	}

	/** Stores and sends the message the way ChatActivity.addSmsData/sendSmsData do. */
	private void send(int chatId, boolean isRoom) {
		// Message type is 2 for a room and 1 for a friend. The sender field is the user's own id
		// in a room and the friend's id in a one-to-one chat. The returned local row id goes out
		// in the broadcast.
		long id = MessageUtil.addChatData(this, chatId, isRoom ? (byte) 2 : (byte) 1, (byte) 1,
				isRoom ? PacketDigest.instance().getUserId() : chatId, category(), 0, content, (byte) 1,
				System.currentTimeMillis());
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 101);
		intent.putExtra("user_id", chatId);
		intent.putExtra("id", id);
		// This extra is the boolean isRoom, not the byte type that was stored above.
		intent.putExtra("msgtype", isRoom);
		intent.putExtra("type", category());
		intent.putExtra("play_time", 0);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}

	public void onReturnBtnClick(View v) {
		finish();
	}
}
