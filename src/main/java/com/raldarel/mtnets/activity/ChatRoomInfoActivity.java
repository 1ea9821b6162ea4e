/*
 * Lists the user's saved group chats and opens the chosen group's chat. The adapter is filled in
 * onResume rather than onCreate, so the list is rebuilt each time the screen comes back to the
 * front. A tap looks up the group by its list position and opens its room through ShareOperate.
 */
package com.raldarel.mtnets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.ChatRminfoAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 我的群聊：通讯录里的群，点一个进入群聊。
 */
public class ChatRoomInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ChatRminfoAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reuses the shared selection layout, which also serves ChatSelectActivity.
		// Only groups are listed here, so the friend/group tab bar is hidden.
		setContentView(R.layout.activity_select_list);
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.sel_title_groups);
		findViewById(R.id.rg_tabs).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ChatRminfoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** Reloaded on every resume, so a group saved or left meanwhile shows up. */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.setData(new GroupChatInfoDataProvider(this).listContacts());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is null when the position has no group, and then the tap is ignored.
		GroupChatInfo info = adapter.getGroupChatInfoItem(position);
		if (info != null)
			ShareOperate.jumpChatActivity(this, info.getRoomId(), (byte) 2);
	}

	public void onReturnBtnClick(View v) {
		finish();
	}
}
