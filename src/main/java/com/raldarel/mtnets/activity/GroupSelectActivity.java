/*
 * Lists the user's friends from the local store so several can be picked. Depending on the act_id
 * extra, it then starts a one-to-one chat, creates a group, invites friends into an existing room
 * or removes members from it. Friend pages come from FriendDataProvider, and more are requested
 * from a background service by broadcast. The service's replies come back through DataReceiver,
 * which turns them into messages for MHandler. MHandler refreshes the list or, on success, updates
 * the stored room record through GroupChatInfoDataProvider and moves on to the chat or group
 * settings screen. Selected ids live in mCheckedFriendIds, which the list taps, the top button and
 * the success paths all share.
 */
package com.raldarel.mtnets.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.GFriendAdapter;
import com.raldarel.mtnets.activity.adapter.listener.MyAdapterListener;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.IndexView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.raldarel.mtnets.widget.PullToRefreshListView;
import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群组创建或者邀请好友
 */
public class GroupSelectActivity extends FragmentActivity implements MyAdapterListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener, View.OnClickListener {
	// 联系人下拉刷新时更新消息
	private static final int UPDATE_HANDLER_FRIEND_ID = 1;
	// 创建成功
	private static final int CREATE_OK = 2;
	/**
	 * Posted when a CHATROOM_CREATE broadcast carries status 0; any other status becomes CREATE_OK
	 * with the room id in arg1.
	 */
	private static final int CREATE_FAIL = 3;
	// 邀请成功
	private static final int INVIATE_OK = 4;
	// 邀请失败
	private static final int INVIATE_FAIL = 5;
	//从列表中删除
	private static final int DEL_OK = 6;
	/**
	 * The CHATROOM_INVITE status byte picks the message: 0 gives INVIATE_FAIL, 1 INVIATE_OK, 2
	 * this value and 3 DEL_OK; any other status posts nothing.
	 */
	private static final int DEl_FAIL = 7; 
	private FriendDataProvider friendProvider;
	private GroupChatInfoDataProvider gcInfo;
	private PullToRefreshListView listViewFriend;
	private GFriendAdapter adapter;
	/**
	 * The rows shown in the list. bindViews() filters it in place, so it can hold fewer items than
	 * fetchedCount.
	 */
	private List<UserInfo> data;
	private DataReceiver dataReceiver;
	/**
	 * DataReceiver turns each broadcast into a message on this handler, and MHandler calls back
	 * into the activity on the main thread.
	 */
	private Handler handler = new MHandler(this);
	private long time;
	// Rows read from the local store before filtering, used as the paging offset
	private int fetchedCount = 0;

	// 大索引
	private IndexView mIndexView;

	private TextView mTopRightButton; // 右上角的按钮
	// 最多选择的联系人id
	private static final int MAX_SELECTED_SIZE = 200;
	// 已经选择的联系人id
	private List<Integer> mCheckedFriendIds = new ArrayList<Integer>();
	/**
	 * Reset to User by readIntentExtras(). Its value selects the friend rows, the sync config and
	 * which FRIENDS_LIST broadcasts are accepted.
	 */
	private UserTypes userType = UserTypes.User;

	/**
	 * Mode from the act_id extra: 1 starts a chat or creates a group, 2 invites into room roomid,
	 * 3 removes members from it. With any other value the top button does nothing.
	 */
	private int actId = 1;
	private int myId = 0;
	private int roomid = 0;
	/**
	 * Static, so MHandler reads the value of the most recently created instance. A value of 1
	 * makes a successful creation return RESULT_OK instead of opening the chat.
	 */
	private static int fromChatSelect = 0;
	private TextView tv_title;
	/**
	 * Member ids of room roomid, loaded only in modes 2 and 3; it stays null in mode 1.
	 */
	private List<Integer> exitMember=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//状态栏
		setTheme(R.style.theme_1);
		setContentView(R.layout.activity_chat_select);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));
		if (android.os.Build.VERSION.SDK_INT > 23) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		// Order matters. init() branches on actId and roomid and writes to views found by
		// findviews(). bindData() needs the adapter and exitMember that init() sets up.
		readIntentExtras();
		findviews();
		init();
		bindData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	private void readIntentExtras() {
		userType = UserTypes.User;
		actId = getIntent().getIntExtra("act_id", 1);
		roomid = getIntent().getIntExtra("room_id", 0);
		fromChatSelect = getIntent().getIntExtra("chatselect", 0);
	}

	private void findviews() {
		findViewById(R.id.gc_imgReturn).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 显示激活的联系人数量
		mTopRightButton = (TextView) findViewById(R.id.gc_add_group);
		mTopRightButton.setOnClickListener(this);
		listViewFriend = (PullToRefreshListView) findViewById(R.id.gc_list);
		listViewFriend.setOnItemClickListener(this);

		// 大索引
		mIndexView = (IndexView) findViewById(R.id.gc_indexview);
		mIndexView.setOnIndexTouchListener(new IndexView.OnIndexTouchListener() {
			@Override
			public void onIndexTouchMove(char indexChar) {
				int position = 0;
                 // ☆搜索栏
				if(indexChar == '☆'){
					// The star maps to the first row, which holds the search header.
					position = 0;
				}else{
				position = adapter.getPositionByIndex(indexChar);
				}
				// getPositionByIndex reports -1 when no row matches the letter, and the list then
				// stays where it is.
				if(position != -1){
				listViewFriend.setSelection(position);
				}
			}

			@Override
			public void onIndexTouchUp() {
			}
		});
	}

	private void init() {
		data = new ArrayList<UserInfo>();
		friendProvider = new FriendDataProvider(this);
		adapter = new GFriendAdapter(this);
		gcInfo = new GroupChatInfoDataProvider(this);
		// Both modes parse the room's member id list from the record's getMasterId() value, but
		// only mode 2 also hands it to the adapter.
		if (actId == 2) {
			tv_title.setText("选择联系人");
			exitMember = StringUtils.stringToList((gcInfo.find(roomid)
					.getMasterId()));
			adapter.setExitMember(exitMember);
		}
		if (actId == 3) {
			tv_title.setText("请勾掉要踢出的人");
			exitMember = StringUtils.stringToList((gcInfo.find(roomid)
					.getMasterId()));	
		}
		// Own id, appended to the member list when jumpToChat() stores a new group.
		myId = PacketDigest.instance().getUserId();
		listViewFriend.setAdapter(adapter);
		listViewFriend.setPullToRefreshListViewListener(this);
		listViewFriend.setPullLoadEnable(true);
	}

	private void bindData() {
		time = Config.Friend.getTime(this, userType);

		// 已上次同步时间 为最后同步时间
		if (time > 0) {
			listViewFriend
					.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
		}

		initViewFlow();
		data = friendProvider
				.list(userType.getValue(), Constants.GET_DATA_NUM, 0);
		// Counts rows before bindViews() filters them, so the next page offset matches the store
		// even when rows are hidden. Example: 20 rows are read and 3 are already in the room in
		// mode 2, so 17 are shown and the next page starts at 20.
		fetchedCount = data == null ? 0 : data.size();
		// A short first page means the store holds no more rows, so pull-to-load is turned off.
		if (data == null || data.size() < Constants.GET_DATA_NUM) {
			listViewFriend.setPullLoadEnable(false);
		}
		bindViews();

		// When the sync config calls for it, a full reload from the service is also requested. Its
		// reply arrives through DataReceiver.
		if (Config.Sync.refreshFriendData(this, userType.getValue()))
			loadFriendList(0L);
	}

	// 数据同步成功后刷新数据
	// type 1为同步，否则加载下一页
	private void refreshData(int type) {
		// Type 1 replaces data with the first page. Any other type appends the next page, using
		// the number of rows read so far as the offset.
		if (type == 1) {
			data = friendProvider.list(userType.getValue(),
					Constants.GET_DATA_NUM, 0);
			fetchedCount = data == null ? 0 : data.size();
			initViewFlow();
		} else {
			List<UserInfo> nextData = friendProvider.list(userType.getValue(),
					Constants.GET_DATA_NUM,
					fetchedCount);
			if (nextData != null && nextData.size() > 0) {
				fetchedCount += nextData.size();
				data.addAll(nextData);
			}
		}
		bindViews();
		// Every refresh stores the current time as the last sync time, which bindData() shows the
		// next time the screen opens.
		Config.Friend.saveTime(this, userType, System.currentTimeMillis());
		listViewFriend.setRefreshTime(CommonUtil
				.getTimeFormatContainToday(System.currentTimeMillis()));
	}

	private void bindViews() {
		stopLoad();
		
		//筛除
		if (actId == 2) {
		// Walks backwards so remove(i) does not shift rows still to be checked. Mode 2 hides
		// friends already in the room; mode 3 keeps only current members so they can be picked for
		// removal.
		for (int i = data.size()-1; i >=0; i--) {
			if (exitMember.contains(data.get(i).getUserId())) {
					data.remove(i);
				}
		}
		}
		if (actId == 3) {
			for (int i = data.size() - 1; i >= 0; i--) {
				if (!exitMember.contains(data.get(i).getUserId())) {
					data.remove(i);
				}
			}
			}
		
		adapter.setData(data);

		adapter.notifyDataSetChanged();
	}

	private void stopLoad() {
		listViewFriend.stopRefresh();
		listViewFriend.stopLoadMore();
	}

	// 将列表跳到首行
	private void initViewFlow() {
		if (listViewFriend != null && listViewFriend.getChildCount() > 0) {
			listViewFriend.setSelection(0);
		}
	}

	/**
	 * 邀请成功 跳转到群组页面
	 */
	private void inviteSuccess() {
		// Adds the existing members to the invited ids, so the count and id string stored for the
		// room describe the whole new membership. Example: members 5 and 7 with 9 invited give
		// 9,5,7 and a count of 3.
		if (exitMember != null) {
			for (int i = 0; i < exitMember.size(); i++) {
				mCheckedFriendIds.add(exitMember.get(i));
			}
		}
		jumpGroupSeeting();
	}

	private void DelSuccess() {
		// integer is an Integer, so remove(Object) drops that id rather than an index. The
		// selection is then replaced by the remaining members: members 5, 7 and 9 with 7 removed
		// store 5,9 and a count of 2.
		for (Integer integer : mCheckedFriendIds) {
			exitMember.remove(integer);
		}
		mCheckedFriendIds.clear();
		if (exitMember != null) {
			for (int i = 0; i < exitMember.size(); i++) {
				mCheckedFriendIds.add(exitMember.get(i));
			}
		}
		jumpGroupSeeting();
	}
	/**
	 * 邀请或踢出群成员成功后更新群信息并跳转到群设置
	 */
	private void jumpGroupSeeting() {
		// Overwrites the local room record with the count and the comma-joined ids held in
		// mCheckedFriendIds, then opens the settings screen and closes this one.
		gcInfo.updateRoomInfo(roomid, mCheckedFriendIds.size(),
				StringUtils.listToString(mCheckedFriendIds, ","));
		Intent intent = new Intent(this, GroupSettingActivity.class);
		intent.putExtra("room_id", roomid);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到聊天界面回话中
	 * 
	 * @param chatRoomId 群聊id
	 */
	private void jumpToChat(int chatRoomId) {
		// Adds the own id so the stored member list and count include the creator along with the
		// selected friends.
		mCheckedFriendIds.add(myId);
		gcInfo.insert(chatRoomId, mCheckedFriendIds.size(),
				StringUtils.listToString(mCheckedFriendIds, ","));
		new MsgDataProvider(this).updateMessage(chatRoomId, myId,
				(byte) 2,
				(byte) 1, "", (byte) 0);

		// The (byte) 2 here goes with a room id; createOrInvite passes (byte) 1 with a single friend id.
		ShareOperate.jumpChatActivity(this, chatRoomId,
				(byte) 2);
		finish();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.Action.FRIENDS_LIST);
		intentFilter.addAction(Constants.Action.CHATROOM_CREATE);
		intentFilter.addAction(Constants.Action.CHATROOM_INVITE);
		// From API 33, a receiver registered at runtime must state whether it is exported; this
		// one is registered as not exported.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, intentFilter);
		}
	}

	private void unregisterDataReceiver() {
		// Paired with registration in onStart(), so broadcasts that arrive while the activity is
		// stopped are not seen here.
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void loadNextData() {
		// Reads the next page from the local store first. Only when that page is empty does it ask
		// the service for more, starting from the stored sync position; the list is then refreshed
		// by the later FRIENDS_LIST reply.
		List<UserInfo> nextData = friendProvider.list(userType.getValue(),
				Constants.GET_DATA_NUM, fetchedCount);
		if (nextData != null && nextData.size() > 0) {
			fetchedCount += nextData.size();
			data.addAll(nextData);
			bindViews();
		} else {
			loadFriendList(Config.Sync.getFriendStart(this, userType.getValue()));
		}
	}

	// 服务加载好友
	private void loadFriendList(long startId) {
		// Asks the service by broadcast for friends of this type from startId; 0 requests the list
		// from the beginning.
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 401);
		intent.putExtra("type", userType.getValue());
		intent.putExtra("start_id", startId);
		sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long itemId) {

		// 因为头部增加了一个搜索按钮，所以在这里位置需要减一
		UserInfo userInfo = adapter.getFriendItem(position - 1);

		if (userInfo == null)
			return;
		int userId = userInfo.getUserId();
		// Tapping one's own row shows a toast and changes nothing.
		if (userId == PacketDigest.instance().getUserId()) {
			UIToast.showShortToast(R.string.is_my_id);
			return;

		}
		itemClick(userInfo);
        
	}

	private void itemClick(UserInfo user) {
		// The wanted state is the opposite of the row's flag. The id list and the flag change
		// together, and an id already in the list is not added twice.
		boolean isSelected = !user.getIsSelect();
		int id = user.getUserId();

		boolean isUserContainId = mCheckedFriendIds.contains(id);
		if (isSelected) {
			if (!isUserContainId) { // 选中联系人添加到列表中
				mCheckedFriendIds.add(id);
				user.setIsSelect(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (isUserContainId) {
				// Removes every copy of the id from the selection, not just the first.
				Iterator<Integer> iterator = mCheckedFriendIds.iterator();
				while (iterator.hasNext()) {
					int nextId = iterator.next();
					if (nextId == id) {
						iterator.remove();
					}
				}
				user.setIsSelect(false);
				adapter.notifyDataSetChanged();
			}
		}

		updateTopButton();
	}

	// 更新gc_action_bar 显示已经激活的联系人数量
	private void updateTopButton() {
		// With nothing selected the button is hidden and disabled, so createOrInvite() cannot run on an
		// empty selection.
		String create = getString(R.string.ok);
		if (mCheckedFriendIds.isEmpty()) {
			mTopRightButton.setVisibility(View.INVISIBLE);
			mTopRightButton.setEnabled(false);
			mTopRightButton.setText(create);
		} else {

			mTopRightButton.setVisibility(View.VISIBLE);
			mTopRightButton.setEnabled(true);
			// Example: three selected ids show the ok text followed by (3).
			mTopRightButton.setText(create + "(" + mCheckedFriendIds.size() + ")");

		}
	}

	@Override
	public void onRefresh() {

		// Resets the friend sync config and clears the selection before asking the service for the
		// whole list from id 0.
		Config.Sync.initFriendConfig(this, userType.getValue());
		// 清空已经选择的联系人
		mCheckedFriendIds.clear();
		updateTopButton();

		loadFriendList(0L);
	}

	@Override
	public void onLoadMore() {
		loadNextData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gc_imgReturn:
			finish();
			break;

		case R.id.gc_add_group:
			createOrInvite();
			break;
		default:
			break;
		}
	}

	// 发送创建群广播
	private void sendGroupCreateCmd() {
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 1609);
		intent.putExtra("user_id",
				StringUtils.listToString(mCheckedFriendIds, ","));
		sendBroadcast(intent);
	}

	// 邀请好友
	private void sendGroupInviteCmd(int type) {
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 1611);
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("user_id",
				StringUtils.listToString(mCheckedFriendIds, ","));
		intent.putExtra("invitetype", "invitetype@" + type);
		sendBroadcast(intent);
	}

	/**
	 * 创建群聊 或者邀请好友
	 */
	private void createOrInvite() {
		// 直接进聊天界面
		if (actId == 1) {
			// 判断加群成员数量
			if (mCheckedFriendIds.size() == 1) {
				// One selected friend opens a one-to-one chat with that friend's id and nothing is
				// created. Two or more send a create request and wait for CHATROOM_CREATE.
				ShareOperate.jumpChatActivity(this, mCheckedFriendIds.get(0), (byte) 1);
			} else {
				// 调用接口 发广播创建群
				sendGroupCreateCmd();
				createProgressDialog();
			}
		} else if (actId == 2) {
			// Invite type 1 adds the selected friends; mode 3 sends type 2 with the ids to remove
			// once the dialog is confirmed.
			sendGroupInviteCmd(1);
			createProgressDialog();
		} else if (actId == 3) {
			// Collects the names of the selected rows, each followed by '、'. The last separator is
			// cut off before the text goes into the confirmation dialog.
			StringBuffer nickNames = new StringBuffer();
			for (int i = 0; i < mCheckedFriendIds.size(); i++) {
				for (int j = 0; j < data.size(); j++) {
					if (mCheckedFriendIds.get(i).equals(data.get(j).getUserId())) {
						nickNames.append(data.get(j).getName() + "、");
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(R.string.dialog_tip)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							nickNames.substring(0, nickNames.length() - 1))
					.setNegativeButton(R.string.cancel, null);

			builder.setPositiveButton(R.string.ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendGroupInviteCmd(2);
							createProgressDialog();
						}
					});
			builder.show();

		}
	}

	private MyProgressDialog progressDialog;

	private void createProgressDialog() {
		// Created once and reused; later calls only reset the message before showing it again.
		// Every broadcast handled by DataReceiver cancels it.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(
					GroupSelectActivity.this, 120000,
					getString(R.string.login_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_invite));
		} else {
			progressDialog.setMessage(getString(R.string.progress_invite));
		}
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Sent after a group is created in chat-select mode, with the new room id in chatroom@ form
	 * and flag 1.
	 */
	private void sendAddContactCmd(int contactId) {
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 1619);
		intent.putExtra("room_id", "chatroom@" + contactId);
		intent.putExtra("flag", (byte) 1);
		sendBroadcast(intent);
	}

	private static class MHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep a finished activity alive. Messages that
		 * arrive after the activity is collected are dropped.
		 */
		WeakReference<GroupSelectActivity> friendClass;

		MHandler(GroupSelectActivity clazz) {
			friendClass = new WeakReference<GroupSelectActivity>(clazz);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupSelectActivity clazz = friendClass.get();
			if (clazz == null)
				return;
			switch (msg.what) {

			case UPDATE_HANDLER_FRIEND_ID:
				clazz.refreshData(msg.arg1);
				break;
			// 创建群成功
			case CREATE_OK:
				// In chat-select mode the caller gets RESULT_OK and this screen closes; otherwise
				// the new room is stored and its chat opens.
				if (fromChatSelect == 1) {
					clazz.sendAddContactCmd(msg.arg1);
					clazz.setResult(Activity.RESULT_OK);
					clazz.finish();
				} else {
					clazz.jumpToChat(msg.arg1);
				}
				break;
			case CREATE_FAIL:

				UIToast.showShortToast(R.string.group_create_fail);
				break;

			// 邀请群成员成功
			case INVIATE_OK:
				clazz.inviteSuccess();
				break;

			// 邀请群成员失败
			case INVIATE_FAIL:
				UIToast.showShortToast(R.string.group_invate_fail);
				break;
			//从列表中删除
			case DEL_OK:
				clazz.DelSuccess();
				break;
			case DEl_FAIL:
				UIToast.showShortToast(R.string.group_del_fail);
				break;
			}
		}
	}

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any of the three actions closes the progress dialog, including FRIENDS_LIST replies.
			progressDialogCancel();
			if (action.equals(Constants.Action.FRIENDS_LIST)) {// 联系人列表
				byte type = intent.getByteExtra("flag", (byte) 0); // type != userType是处理界面关闭接口返回的问题
				// Replies for another user type are ignored.
				if (type != userType.getValue())
					return;

				int len = intent.getIntExtra("num", 0);

				// A page shorter than GET_DATA_NUM means the service has no more rows.
				if (len < Constants.GET_DATA_NUM) {
					listViewFriend.setPullLoadEnable(false);
				} else {
					listViewFriend.setPullLoadEnable(true);
				}
				boolean isUpdate = intent.getBooleanExtra("status", false);
				// A status of true becomes arg1 1, so refreshData() replaces the list with the
				// first page; false appends the next page.
				handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID, isUpdate ? 1 : 0,
						0).sendToTarget();
			} else if (action.equals(Constants.Action.CHATROOM_CREATE)) {

				byte status = intent.getByteExtra("status", (byte) 0);

				String cr = intent.getStringExtra("id");
				// 0创建群失败
				if (status == 0) {
					handler.sendEmptyMessage(CREATE_FAIL);
				}
				// 其他为创建成功
				else {
					Message msg = new Message();
					msg.what = CREATE_OK;
					// The id extra is in chatroom form and is turned into the numeric room id that
					// the CREATE_OK handling uses.
					msg.arg1 = StringUtils.chatroomToId(cr);
					handler.sendMessage(msg);

				}
			} else if (action.equals(Constants.Action.CHATROOM_INVITE)) {
				byte sta = intent.getByteExtra("status", (byte) 0);
				if (sta == 0) {
					handler.sendEmptyMessage(INVIATE_FAIL);
				} else if (sta == 1) {
					handler.sendEmptyMessage(INVIATE_OK);
				} else if (sta == 2) {
					handler.sendEmptyMessage(DEl_FAIL);
				} else if (sta == 3) {
					handler.sendEmptyMessage(DEL_OK);
				}
			}
		}
	}

}
