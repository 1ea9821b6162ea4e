/*
 * Shows and edits the settings of one group chat, whose id comes from the launching intent's
 * "room_id" extra: the group name, the member grid, and switches for saving to contacts,
 * do-not-disturb and pinning. Each switch and the quit button sends a request, either as a
 * broadcast to the service action or through a ShareOperate call, and shows a shared progress
 * dialog. The reply comes back as a broadcast to DataReceiver, which routes it through MHandler to
 * methods that cancel the dialog. Those methods redraw the switch from the data providers rather
 * than from the switch's own position.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.GmGridAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.BumpStatus;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.MyGridView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.raldarel.mtnets.widget.WiperSwitch;
import com.raldarel.mtnets.widget.listener.OnSwitchListener;
import com.syrario.core.PacketDigest;

import java.lang.ref.WeakReference;

/**
 * 群聊设置页面
 */
public class GroupSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView gcName;
	private GmGridAdapter gadapter;
	private DataReceiver dataReceiver;
	private MyGridView gMember;
	private MyProgressDialog progressDialog;
	private GroupChatInfoDataProvider gcInfo;
	/** 消息免打扰 */
	private WiperSwitch notice_switch;
	/** 置顶聊天 */
	private WiperSwitch chat_switch;
	/** 保存到通讯录 */
	private WiperSwitch add_contacts;
	
	private LinearLayout ll_search_message;
	
	/**
	 * Read once in init from the "room_id" extra, defaulting to 0. Every request, stored-state
	 * lookup and reply filter keys on it.
	 */
	private int roomid = 0;
	
	private MessageManagerDataProvider managerDataProvider;

	/**
	 * Message codes for MHandler. The receiver maps each reply to one of these six values, so they
	 * must stay distinct.
	 */
	private static final int ISTOP_MODIFY_SUCCESS_HANDLER_ID = 5;

	private static final int ISFREE_MODIFY_SUCCESS_HANDLER_ID = 6;

	private static final int LOGOUT_FAIL = 1;

	private static final int LOGOUT_OK = 2;

	private static final int CHANGE_FAIL = 3;

	private static final int CHANGE_OK = 4;

	/**
	 * Created with the activity, so it binds to the thread that builds it. Reply handling posted
	 * here runs its UI work on that thread.
	 */
	private Handler handler = new MHandler(this);

	/**
	 * Holds the activity only weakly so queued messages do not keep a finished activity alive.
	 * Once the activity is collected, handleMessage drops the message.
	 */
	private static class MHandler extends Handler {
		WeakReference<GroupSettingActivity> bindClass;
		MHandler(GroupSettingActivity activity){
			bindClass = new WeakReference<GroupSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupSettingActivity activity = bindClass.get();
			if(null == activity){
				return;
			}
			switch (msg.what) {
			case LOGOUT_FAIL:
				activity.progressDialogCancel();
				UIToast.showShortToast(R.string.group_quit_fail);
				break;
			case LOGOUT_OK:
				activity.logoutChat();
				break;
			case CHANGE_FAIL:
				activity.progressDialogCancel();
				// Redraws the contacts switch from the store, so after a failed change it shows
				// the saved state again.
				activity.changeBtnContact();
				UIToast.showShortToast(R.string.group_change_fail);
				break;
			case CHANGE_OK:
				// Cancels the dialog, then reloads the name, the members and the contacts switch
				// from the stored data.
				activity.changeContact();
				break;
			case ISTOP_MODIFY_SUCCESS_HANDLER_ID:
				activity.progressDialogCancel();
				activity.changeBtnChat();

				break;
			case ISFREE_MODIFY_SUCCESS_HANDLER_ID:
				activity.progressDialogCancel();
				activity.changeBtnNotice();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		findviews();
		// findviews must run first, because init attaches listeners to the switches it looks up.
		init();
	}

	private void findviews() {

		findViewById(R.id.rtset_group).setOnClickListener(this);
		gcName = (TextView) findViewById(R.id.tv_group_name);
		findViewById(R.id.group_name).setOnClickListener(this);
		findViewById(R.id.group_quit).setOnClickListener(this);
		gMember = (MyGridView) findViewById(R.id.group_grid_mem);
		add_contacts = (WiperSwitch) findViewById(R.id.add_contacts);
		notice_switch = (WiperSwitch) findViewById(R.id.notice_switch);
		chat_switch = (WiperSwitch) findViewById(R.id.chat_switch);
		ll_search_message = (LinearLayout) findViewById(R.id.ll_search_message);
	}

	private void init() {
		roomid = getIntent().getIntExtra("room_id", 0);
		gcInfo = new GroupChatInfoDataProvider(this);
		managerDataProvider = new MessageManagerDataProvider(this);

		/** 保存到通讯录 */
		add_contacts.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				// The request is sent before the dialog is shown. The dialog shows the contacts
				// text whether the room is being added or removed.
				addContacts();
				createProgressDialog(1);
			}

		});

		/** 消息免打扰 */
		notice_switch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				keepClean();
			}

		});

		/** 置顶聊天 */
		chat_switch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				chatToTop();
			}

		});
		/** 查找聊天记录*/
		ll_search_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens message search for this room with the same type byte 2 used for the top
				// and free lookups.
				ShareOperate.jumpSearchMessageActivity(GroupSettingActivity.this, roomid, (byte) 2);
			}
		});
	}

	/** 添加或删除联系人 */
	private void addContacts() {
		// Flag 0 is sent when the room is already saved as a contact and 1 when it is not, so each
		// toggle asks for the opposite of the stored state.
		if (gcInfo.isContacts(roomid)) {
			sendAddContactCmd((byte) 0);
		} else {
			sendAddContactCmd((byte) 1);
		}
	}

	/**
	 * Shares one dialog with createProgressDialog. Whichever call creates it first fixes its
	 * timeout (30000 here, 120000 there) and its timeout text; later calls only swap the message.
	 */
	private void showProgress(int textId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 30000, getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(textId));
		} else {
			progressDialog.setMessage(getString(textId));
		}
		progressDialog.show();
	
	
	}

	/** 置顶聊天 */
	private void chatToTop() {
		showProgress(R.string.requesting);
		// The request is chosen from the stored top state, not the switch position. The switch is
		// redrawn from the store once the reply comes, success or failure.
		if (managerDataProvider.isTopList(PacketDigest.instance().getUserId(), roomid, (byte) 2)) {
			ShareOperate.modifyIsTopStuts(this, roomid, (byte) 2, BumpStatus.OFF.getValue());
		} else {
			ShareOperate.modifyIsTopStuts(this, roomid, (byte) 2, BumpStatus.ON.getValue());
		}
		
		
	}

	/** 消息免打扰 */
	private void keepClean() {
		// Same pattern as chatToTop: the stored do-not-disturb state picks OFF or ON. The switch
		// is redrawn when the FRIEND_ISFREE_MODIFY reply arrives.
		showProgress(R.string.requesting);
		if (managerDataProvider.isFreeList(PacketDigest.instance().getUserId(), roomid, (byte) 2)) {
			ShareOperate.modifyIsFreeStuts(this, roomid, (byte) 2, BumpStatus.OFF.getValue());
		} else {
			ShareOperate.modifyIsFreeStuts(this, roomid, (byte) 2, BumpStatus.ON.getValue());
		}
		
		
		
	}

	/** 添加/删除联系人接口 */
	private void sendAddContactCmd(byte flag) {
		// The room is addressed as "chatroom@" plus the numeric id. The reply comes back as
		// CHANG_CHATRM_CONTACT.
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 1619);
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("flag", flag);
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground. Edits made in GroupChatInfoSetActivity show up,
		// and the switches resync with any reply missed while the receiver was unregistered.
		showData();
		intiBtnImage();
	}

	private void showData() {
		GroupChatInfo cInfo = gcInfo.find(roomid);
		if (cInfo != null) {
			// Rooms whose stored name contains 群聊 are shown by member names instead. Example:
			// masterId "12,34" loads both users and, if both exist, shows "A、B" after the trailing
			// 、 is cut. Each comma part must parse as an int, or parseInt throws
			// NumberFormatException. Users that fail to load are skipped, and if none load the
			// name is set blank.
			if (cInfo.getRoomName().contains("群聊")) {
				String masterId = cInfo.getMasterId();
				if (StringUtils.isEmpty(masterId)) {
					gcName.setText("群聊" + roomid);
				} else {
					String ownerId[] = masterId.split(",");
					StringBuffer badge = new StringBuffer();
					for (int i = 0; i < ownerId.length; i++) {
						UserInfo uInfo = ShareOperate.loadUserInfo(this, Integer.parseInt(ownerId[i]), (byte) 0);
						if (uInfo != null) {
							String nickName = CommonUtil.displayName(uInfo);
							badge.append(nickName + "、");
						}
					}
					if (badge.length() > 0) {
						badge.setLength(badge.length() - 1);
					}
					gcName.setText(badge);
				}
			} else {
				gcName.setText(cInfo.getRoomName());
			}
		} else {
			gcName.setText("群聊" + roomid);
		}

		// The grid is rebuilt only when the room is stored; otherwise it is left as it was.
		if (cInfo != null) {
			gadapter = new GmGridAdapter(this, R.layout.gm_grid, StringUtils.stringToList(cInfo.getMasterId()), roomid);
			gMember.setAdapter(gadapter);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so replies that arrive while the activity is
		// stopped are not received.
		registerDataReceiver();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.CHATROOM_LOGOUT);
		filter.addAction(Constants.Action.CHANG_CHATRM_CONTACT);
		filter.addAction(Constants.Action.FRIEND_ISTOP_MODIFY);
		filter.addAction(Constants.Action.FRIEND_ISFREE_MODIFY);
		
		registerReceiver(dataReceiver, filter);
	}

	protected void changeBtnChat() {
		// Reads the stored pin state for the current user and this room. Used both at resume and
		// after every pin reply.
		chat_switch.setStatus(managerDataProvider.isTopList(PacketDigest.instance().getUserId(), roomid, (byte) 2));

	}

	protected void changeBtnNotice() {
		notice_switch.setStatus(managerDataProvider.isFreeList(PacketDigest.instance().getUserId(), roomid, (byte) 2));

	}

	private void changeContact() {
		progressDialogCancel();
		showData();
		changeBtnContact();

	}

	private void intiBtnImage() {
		changeBtnContact();
		changeBtnChat();
		changeBtnNotice();
	}

	private void logoutChat() {
		progressDialogCancel();
		// Marks the room with status 2 in the local store before closing the page.
		gcInfo.updateStatus(roomid, (byte) 2);
		finish();
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.Action.CHATROOM_LOGOUT)) {// 退出房间通知
				// A missing status defaults to 0 and so counts as failure.
				if (intent.getByteExtra("status", (byte) 0) == 0) {
					handler.sendEmptyMessage(LOGOUT_FAIL);

				} else {
					handler.sendEmptyMessage(LOGOUT_OK);

				}
			} else if (intent.getAction().equals(Constants.Action.CHANG_CHATRM_CONTACT)) {
				if (intent.getByteExtra("status", (byte) 0) == 0) {
					handler.sendEmptyMessage(CHANGE_FAIL);

				} else {
					handler.sendEmptyMessage(CHANGE_OK);

				}
			} else if (intent.getAction().equals(Constants.Action.FRIEND_ISTOP_MODIFY)) {// 置顶修改回执
				modifyIsTopResult(intent);
				
			} else if (intent.getAction().equals(Constants.Action.FRIEND_ISFREE_MODIFY)) {// 免打扰修改回执
				modifyIsFreeResult(intent);
			}

		}


		/**
		 * A reply belongs to this page when its "user_id" extra equals roomid; replies for other
		 * rooms are ignored.
		 */
		private boolean isNotCurrentRoomId(Intent intent) {
			return !isCurrentRoomId(intent);
		}
		private boolean isCurrentRoomId(Intent intent) {
			int roomId = intent.getIntExtra("user_id", 0);
			return roomId == roomid;
		}
		private void modifyIsTopResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return;
			}
			
			// A missing type defaults to 1 and is ignored. Only type 2, the value this page sends,
			// is handled.
			byte type = intent.getByteExtra("type", (byte) 1);
			if (type != 2) {
				return;
			}
			
			// A missing result defaults to 1 and is treated as success. Result 0 cancels the
			// dialog and resyncs the switch directly in onReceive, while result 1 goes through the
			// handler. Any other value leaves the dialog showing.
			byte status = intent.getByteExtra("result", (byte) 1);
			switch (status) {
				case 0:
					progressDialogCancel();
					changeBtnChat();
					this.showTip(R.string.modify_istop_fail);
					break;
	
				case 1:
					handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
					this.showTip(R.string.modify_istop_success);
					break;
	
				default:
					break;
			}
	
		}
		
		/**
		 * Mirrors modifyIsTopResult for do-not-disturb replies: same room and type checks and same
		 * result handling, but it redraws notice_switch.
		 */
		private void modifyIsFreeResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return;
			}
			
			byte type = intent.getByteExtra("type", (byte) 1);
			if (type != 2) {
				return;
			}
			
			
			byte status = intent.getByteExtra("result", (byte) 1);
			switch (status) {
			case 0:
				progressDialogCancel();
				changeBtnNotice();
				this.showTip(R.string.modify_istop_fail);
				break;

			case 1:
				handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
				this.showTip(R.string.modify_istop_success);
				break;

			default:
				break;
			}

		}
		
		private void showTip(int resultDesc) {
			UIToast.showShortToast(resultDesc);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart. Cancelling the dialog keeps it from outliving
		// the visible page.
		unregisterDataReceiver();
		progressDialogCancel();
	}

	private void sendQuitCmd() {
		// Asks the service to leave the room. The reply arrives as CHATROOM_LOGOUT and is handled
		// through LOGOUT_FAIL or LOGOUT_OK.
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 1607);
		intent.putExtra("room_id", "chatroom@" + roomid);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_name:
			Intent intent = new Intent(this, GroupChatInfoSetActivity.class);
			intent.putExtra("room_id", roomid);
			startActivity(intent);
			break;
		case R.id.group_quit:
			sendQuitCmd();
			createProgressDialog(0);
			break;

		case R.id.rtset_group:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * requestCode 0 selects the leave-room message and any other value the contacts message. The
	 * 120000 timeout applies only when this call creates the dialog.
	 */
	private void createProgressDialog(int requestCode) {
		if (requestCode == 0) {
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip),
						getString(R.string.progress_gc_logout));
			} else {
				progressDialog.setMessage(getString(R.string.progress_gc_logout));
			}
		} else {
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip),
						getString(R.string.progress_gc_contact));
			} else {
				progressDialog.setMessage(getString(R.string.progress_gc_contact));
			}

		}

		progressDialog.show();
	}

	public void finshIt() {
		finish();
	}

	/**
	 * Does nothing before any dialog exists. Called from every reply path and from onStop.
	 */
	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/** 保存到通讯录 */
	protected void changeBtnContact() {
		// Reads the stored contacts flag for this room; addContacts uses the same check to pick
		// its flag.
		add_contacts.setStatus(gcInfo.isContacts(roomid));
	}
}
