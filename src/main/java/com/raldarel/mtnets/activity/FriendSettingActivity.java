/*
 * Shows a settings screen for one chat contact whose id, message type, time and url come from the
 * launching intent, offering blacklist, free-list and top-list switches, clearing and searching
 * history, reporting, and a shop link when a company bind record exists. A switch tap reads the
 * current flag from a local provider and asks ShareOperate for the opposite value. The result
 * comes back as a broadcast that DataReceiver, registered from onStart to onStop, filters by user
 * id and type and forwards to MHandler as a message code. MHandler then re-reads the providers to
 * redraw the switches, and onResume reloads the user info and all three switch states.
 */
package com.raldarel.mtnets.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.FriendMsg;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.BumpStatus;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.CircleImageView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.raldarel.mtnets.widget.WiperSwitch;
import com.raldarel.mtnets.widget.listener.OnSwitchListener;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class FriendSettingActivity extends BaseActivity {

	/**
	 * Message codes handled by MHandler; each broadcast first posts the cancel code, then a
	 * success code picks which switch to redraw.
	 */
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 0x2;
	private static final int FRIEND_INFO_HANDLER_ID = 0x3;
	private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 0x6;
	private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 0x7;
	private static final int SHARE_UPDATE_HANDLER_ID = 0x9;
	private static final int ISTOP_MODIFY_SUCCESS_HANDLER_ID = 0xa;
	private static final int ISFREE_MODIFY_SUCCESS_HANDLER_ID = 0xb;
	private long startId = 0;
	private TextView txtUserName;
	private CircleImageView imgUserAvatar;
	private DataReceiver dataReceiver;
	/**
	 * Contact id from the "user_id" extra, 0 if absent; it is the key for every provider lookup
	 * and the filter for incoming broadcasts.
	 */
	private int userId;
	private byte type;
	private long time;
	private MsgDataProvider msgDataProvider;
	private MyProgressDialog progressDialog;
	private BlacklistDataProvider blacklistData;
	private FriendDataProvider friendData;

	/**
	 * Carries the contact id and message type to the chat and search screens and to the
	 * clear-history dialog.
	 */
	private FriendMsg msg;

	private UserInfo userInfo;
	private BindInfo bindInfo;

	private ScrollView scrollview;
	private LinearLayout ll_delete_message;
	private LinearLayout ll_search_message;
	private WiperSwitch mwiperSwitch;
	private LinearLayout ll_complain;
	private RelativeLayout rl_top_company;
	private TextView tv_stCompany;
	private TextView tv_title;
	/**
	 * Created with the activity, so broadcasts and switch redraws are handled on the main thread
	 * through it.
	 */
	private Handler handler = new MHandler(this);
	private UserDataProvider userData;
	private MessageManagerDataProvider messageManagerDataProvider;

	private String url;

	private WiperSwitch notice_switch;
	private WiperSwitch chat_switch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_setting);
		// Views must be found before initCommon, whose changeBtnBlack writes to mwiperSwitch.
		// initCommon also runs before readIntentExtras, so that first blacklist check sees userId
		// 0; onResume redraws every switch with the real id.
		findviews();
		initCommon();
		readIntentExtras();
		addListener();
	}

	private void addListener() {
		ll_delete_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createEnsureDialog("您确定要清空对话记录", msg.getUserId(), msg.getMsgType(), System.currentTimeMillis());
			}
		});
		ll_search_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareOperate.jumpSearchMessageActivity(FriendSettingActivity.this, msg.getUserId(), msg.getMsgType());
			}
		});
		mwiperSwitch.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitchChange() {
				toggleBlacklist();
			}
		});
		notice_switch.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitchChange() {
				keepClean();
			}
		});

		chat_switch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				chatToTop();
			}
		});
		ll_complain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report();
			}
		});
	}

	/**
	 * Asks for the opposite of the stored top-list flag. The switch is redrawn only after a
	 * FRIEND_ISTOP_MODIFY broadcast reports success, so on failure it keeps showing the stored
	 * state. Type 1 matches the type modifyIsTopResult requires.
	 */
	private void chatToTop() {
		if (messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(), userId,
				(byte) 1)) {
			ShareOperate.modifyIsTopStuts(FriendSettingActivity.this, userId, (byte) 1, BumpStatus.OFF.getValue());
		} else {
			ShareOperate.modifyIsTopStuts(FriendSettingActivity.this, userId, (byte) 1, BumpStatus.ON.getValue());
		}

	}

	/**
	 * Same toggle pattern as chatToTop but for the free-list flag, answered by a
	 * FRIEND_ISFREE_MODIFY broadcast.
	 */
	private void keepClean() {
		if (messageManagerDataProvider.isFreeList(PacketDigest.instance().getUserId(), userId,
				(byte) 1)) {
			ShareOperate.modifyIsFreeStuts(FriendSettingActivity.this, userId, (byte) 1, BumpStatus.OFF.getValue());
		} else {
			ShareOperate.modifyIsFreeStuts(FriendSettingActivity.this, userId, (byte) 1, BumpStatus.ON.getValue());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created once and kept across stop and start; deleteChatMessage needs it, and it can only
		// be clicked after onStart.
		if (null == msgDataProvider) {
			msgDataProvider = new MsgDataProvider(this);
		}
		// A new receiver is registered on every start and paired with the unregister in onStop, so
		// broadcasts are only seen while the screen is visible.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(14, userId);
		// Runs on every resume, so returning from another screen shows fresh user info, bind info
		// and switch states.
		loadAndShowUserInfo();
		intiBtnImage();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	private void readIntentExtras() {
		// Missing extras default to 0 or null; a 0 user id makes loadAndShowUserInfo close the
		// screen on the first resume.
		userId = getIntent().getIntExtra("user_id", 0);
		type = getIntent().getByteExtra("msgtype", (byte) 0);
		time = getIntent().getLongExtra("time", 0);
		url = getIntent().getStringExtra("url");
		msg = new FriendMsg();
		msg.setCreateTime(time);
		msg.setUserId(userId);
		msg.setMsgType(type);
	}

	private void findviews() {
		imgUserAvatar = (CircleImageView) findViewById(R.id.iv_company_avatar);
		scrollview = (ScrollView) findViewById(R.id.scrollviewUser);
		txtUserName = (TextView) findViewById(R.id.tv_comany);
		ll_delete_message = (LinearLayout) findViewById(R.id.ll_delete_message);
		ll_search_message = (LinearLayout) findViewById(R.id.ll_search_message);
		mwiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);
		notice_switch = (WiperSwitch) findViewById(R.id.notice_switch);
		chat_switch = (WiperSwitch) findViewById(R.id.chat_switch);
		ll_complain = (LinearLayout) findViewById(R.id.ll_complain);
		rl_top_company = (RelativeLayout) findViewById(R.id.rl_top_company);
		tv_stCompany = (TextView) findViewById(R.id.tv_stCompany);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initCommon() {
		friendData = new FriendDataProvider(this);
		userData = new UserDataProvider(this);
		messageManagerDataProvider = new MessageManagerDataProvider(this);
		blacklistData = new BlacklistDataProvider(this);
		changeBtnBlack();
	}

	private void showProgress(int messageId) {
		// The dialog is built once and reused, with only its message text changed on later calls.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 30000, getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(messageId));
		} else {
			progressDialog.setMessage(getString(messageId));
		}
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void loadAndShowUserInfo() {
		// Leaves the screen when CommonUtil does not accept the id, before any lookup uses it.
		if (CommonUtil.isNotUserId(userId)) {
			finish();
			return;
		}
		userInfo = ShareOperate.loadUserInfo(this, userData, userId, (byte) 1);
		showUserInfo();
	}

	private void showUserInfo() {
		// The bind record is looked up again on each refresh. Without one, the title falls back to
		// the message-settings text, the shop row is hidden and the avatar and name are left
		// untouched.
		bindInfo = new CompanyBindInfoProvider(this).findBindInfo(userId);
		if (null == bindInfo) {
			tv_title.setText(R.string.msg_setting);
			rl_top_company.setVisibility(View.GONE);

		} else {
			tv_title.setText(R.string.company_info);
			rl_top_company.setVisibility(View.VISIBLE);
			tv_stCompany.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FriendSettingActivity.this, WebXxActivity.class);
					intent.putExtra("url", "https://m." + Constants.site_Domain + "/st" + bindInfo.getCompanyId());
					intent.putExtra("ftitle", "商铺");
					startActivity(intent);
				}
			});
			showUserAvatar();
			showUserNameOrId();
		}
	}

	private void showUserAvatar() {
		// Prefers the bind avatar, then the user avatar, and uses the default drawable only when
		// both are empty; loaded images are resized to 200 by 200 and center-cropped.
		if ((null == bindInfo || TextUtils.isEmpty(bindInfo.getAvater())) && TextUtils.isEmpty(userInfo.getAvatar())) {
			imgUserAvatar.setImageResource(R.drawable.ic_default_user);
		} else {
			if (null != bindInfo && !TextUtils.isEmpty(bindInfo.getAvater())) {
				Picasso.with(this).load(bindInfo.getAvater()).resize(200, 200).centerCrop().into(imgUserAvatar);
			} else {
				Picasso.with(this).load(userInfo.getAvatar()).resize(200, 200).centerCrop().into(imgUserAvatar);
			}

		}
	}

	private void showUserNameOrId() {
		// Reached only from the non-null branch of showUserInfo. The company name wins over the
		// linkman, and the user name is used when both are empty.
		if ((null == bindInfo || TextUtils.isEmpty(bindInfo.getCompany()))
				&& TextUtils.isEmpty(bindInfo.getLinkman())) {
			txtUserName.setText(userInfo.getName());
		} else {
			if (null != bindInfo && !TextUtils.isEmpty(bindInfo.getCompany())) {
				txtUserName.setText(bindInfo.getCompany());
			} else if (null != bindInfo && !TextUtils.isEmpty(bindInfo.getLinkman())) {
				txtUserName.setText(bindInfo.getLinkman());
			}
		}
	}

	private void toggleBlacklist() {
		// The switch itself holds no state here; the provider decides whether to ask for removal
		// or addition, and changeBtnBlack redraws after the result broadcast.
		if (blacklistData.isBlackList(userId)) {// 如果是黑名单
			ShareOperate.removeBlack(FriendSettingActivity.this, userId);
		} else {
			ShareOperate.addBlack(FriendSettingActivity.this, userId);
		}
	}

	public void report() {
		Intent intent = new Intent(this, ReportActivity.class);

		// The report screen receives only the display name built from the loaded user info.
		intent.putExtra("name", CommonUtil.displayName(userInfo));
		startActivity(intent);
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.ADD_BLACKLIST);
		filter.addAction(Constants.Action.REMOVE_BLACKLIST);
		filter.addAction(Constants.Action.DELETE_FRIEND);
		filter.addAction(Constants.Action.ADD_FRIENDS);
		filter.addAction(Constants.Action.USER_INFO);
		filter.addAction(Constants.Action.GIFT_SEND_STATUS);
		filter.addAction(Constants.Action.SHARE_OF_USER);
		filter.addAction(Constants.Action.FRIEND_ISTOP_MODIFY);
		filter.addAction(Constants.Action.FRIEND_ISFREE_MODIFY);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancels the progress dialog for each registered action, including the ones not
			// routed below, which have no further effect here.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String act = intent.getAction();
			if (act.equals(Constants.Action.ADD_BLACKLIST)) {
				addBlackResult(intent);
			} else if (act.equals(Constants.Action.REMOVE_BLACKLIST)) {
				removeBlackResult(intent);
			} else if (act.equals(Constants.Action.FRIEND_ISTOP_MODIFY)) {
				modifyIsTopResult(intent);
			} else if (act.equals(Constants.Action.FRIEND_ISFREE_MODIFY)) {
				modifyIsFreeResult(intent);
			}

		}

		private boolean isCurrentUserId(Intent intent) {
			// A missing user_id extra reads as 0, so it matches only when userId is also 0.
			return intent.getIntExtra("user_id", 0) == userId;
		}

		private boolean isNotCurrentUserId(Intent intent) {
			return !isCurrentUserId(intent);
		}

		private void removeBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			// A missing result extra defaults to 1 and takes the success path; values other than 0
			// and 1 do nothing.
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.remove_black_fail);
				break;
			case 1:

				handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
				showTip(R.string.remove_black_success);
				break;
			}

		}

		private void addBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.add_black_fail);
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
				showTip(R.string.add_black_success);
				break;
			}
		}

		private void modifyIsTopResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			// Besides the user id, the broadcast must carry type 1, the type chatToTop and
			// keepClean send; a missing type also counts as 1.
			byte msgtype = intent.getByteExtra("type", (byte) 1);
			if (msgtype != 1) {
				return;
			}
			// Only result 1 posts the redraw code; result 0 just shows a failure toast.
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.modify_istop_fail);
				break;
			case 1:

				handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_success);
				break;
			}

		}

		private void modifyIsFreeResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			byte msgtype = intent.getByteExtra("type", (byte) 1);
			if (msgtype != 1) {
				return;
			}
			// Redraws the free-list switch on success, using the same toast texts as the top-list
			// result.
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.modify_istop_fail);
				break;
			case 1:

				handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_success);
				break;
			}

		}

		private void showTip(int textId) {
			UIToast.showShortToast(textId);
		}
	}

	private void refreshFriendInfo() {
		loadAndShowUserInfo();
	}

	private static class MHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still queued;
		 * messages that arrive afterwards are dropped by the null check.
		 */
		WeakReference<FriendSettingActivity> outerClass;

		MHandler(FriendSettingActivity activity) {
			this.outerClass = new WeakReference<FriendSettingActivity>(activity);
		}

		public void handleMessage(Message msg) {
			FriendSettingActivity activity = outerClass.get();
			if (null == activity) {
				return;
			}
			if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
				activity.cancelProgressDialog();
			} else if (msg.what == FRIEND_INFO_HANDLER_ID) {
				activity.refreshFriendInfo();
			} else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();
			} else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();

			} else if (msg.what == ISFREE_MODIFY_SUCCESS_HANDLER_ID) {

				activity.changeBtnNotice();

			} else if (msg.what == ISTOP_MODIFY_SUCCESS_HANDLER_ID) {
				activity.changeBtnChat();
			}
		}
	}

	/**
	 * Brings all three switches in line with the providers, since their state may have changed
	 * while the screen was stopped.
	 */
	private void intiBtnImage() {
		changeBtnBlack();
		changeBtnChat();
		changeBtnNotice();
	}

	protected void changeBtnBlack() {
		mwiperSwitch.setStatus(blacklistData.isBlackList(userId));
	}

	protected void changeBtnChat() {
		// The top and free lookups are keyed by both the logged-in user's id and the contact id,
		// with type 1.
		chat_switch.setStatus(messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(), userId,
				(byte) 1));
	}

	protected void changeBtnNotice() {
		notice_switch.setStatus(messageManagerDataProvider.isFreeList(PacketDigest.instance().getUserId(), userId,
				(byte) 1));
	}

	@Override
	protected void onDestroy() {
		// Cancels the dialog so it is not left showing after the window is destroyed.
		cancelProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed only for the feedback contact, and passed on for everyone
			// else.
			return userId == Constants.FEEDBACK_ID;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back without key repeat opens the chat for this contact and finishes the screen,
			// then the key still goes to the superclass.
			ShareOperate.jumpChatActivity(this, msg.getUserId(), msg.getMsgType());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onReturnBtnClick(View v) {
		ShareOperate.jumpChatActivity(FriendSettingActivity.this, msg.getUserId(), msg.getMsgType());
		this.finish();
	}

	private void deleteChatMessage(int userid, byte type, long time) {
		// When no chat rows are deleted, the message summary is left unchanged; otherwise it is
		// set to an empty text stamped with the given time.
		if (new ChatDataProvider(getApplicationContext()).deleteAllMessage(userid, type) == 0) {// 删除聊天记录
			return;
		}
		msgDataProvider.update(userid, userid, (byte) 1, "", time);
	}

	private void createEnsureDialog(String message, int userid, byte type, long time) {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The time was taken when the row was clicked, not when the dialog was
						// confirmed; cancel only closes the dialog.
						deleteChatMessage(userid, type, time);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}
}
