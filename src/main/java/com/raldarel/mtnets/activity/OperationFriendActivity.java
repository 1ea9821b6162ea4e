/*
 * Shows one friend's profile and lets the user edit the remark, end the friendship, toggle the
 * blacklist, report the user, or recommend the profile to others. Each network action shows a
 * progress dialog and sends a command through ShareOperate. Results come back as broadcasts to
 * DataReceiver, which is registered in onStart and unregistered in onStop. The receiver posts
 * messages to MHandler, which holds the activity weakly and then reloads the profile, resets the
 * blacklist switch, or closes the screen. userId comes from the launching intent, keys every
 * request, and filters every broadcast except the remark result.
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.RecomentFriend;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.raldarel.mtnets.widget.WiperSwitch;
import com.raldarel.mtnets.widget.listener.OnSwitchListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class OperationFriendActivity extends BaseActivity {

	/**
	 * Message codes that DataReceiver posts to MHandler. Each branch of handleMessage compares
	 * msg.what against one of them, so the values only need to be distinct.
	 */
	private final static int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
	private static final int FRIEND_INFO_HANDLER_ID = 3;
	private final static int FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID = 4;
	private final static int FRIEND_DELETE_SUCCESS_HANDLER_ID = 5;
	private final static int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;
	private final static int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;


	/**
	 * Stays null until loadAndShowUserInfo gets a stored profile. The show* methods dereference it
	 * and run only through showUserInfo, after the null check.
	 */
	private UserInfo userInfo;
	private ImageView imgUserSex;
	private ImageView imgUserAvatar;
	private TextView txtUserName;
	private ScrollView scrollview;
	private TextView txtUserMeritValue;
	private Button btnAttention;
	private TextView txtAcount;
	private UserDataProvider userData;
	private FriendDataProvider friendData;
	private BlacklistDataProvider blacklistData;
	private MsgDataProvider msgDataProvider;
	private long startId = 0;
	/**
	 * Reads as 0 when the launching intent has no "user_id". loadAndShowUserInfo finishes the
	 * screen when CommonUtil.isNotUserId rejects the value.
	 */
	private int userId;
	private TextView modify_remark, et_remark;
	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;
	/**
	 * The remark currently on screen, or null if no non-empty remark has been shown. The edit
	 * dialog skips the request when the input equals it.
	 */
	private String last_remark;

	private WiperSwitch mwiperSwitch;

	private LinearLayout ll_complain;
	private LinearLayout ll_recomend_to_friend;//推荐给朋友

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findviews must run before initCommon, because changeBtnBlack reads the switch widget.
		// The switch is set again in onResume, after readIntentExtras has read userId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_friend);
		findviews();
		initCommon();
		readIntentExtras();
		addListener();
	}

	private void addListener() {
		modify_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is prefilled with the value CommonUtil.displayName builds from the
				// shown name and the shown remark.
				createInputDialog(CommonUtil.displayName(txtUserName.getText()
						.toString(), et_remark.getText().toString()), R.string.friend_remark);
			}
		});
		
		btnAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAttentionDialog();
			}
		});

		mwiperSwitch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				toggleBlacklist();
			}
		});

		ll_complain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				report();
			}
		});

		ll_recomend_to_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recomendToFriend();

			}
		});
	}

	/**
	 * 推荐给朋友
	 */
	private void recomendToFriend() {
		// This local variable shadows the field. It is the signed-in user's own record and
		// supplies only the sender id. Every other value comes from this.userInfo, the viewed
		// friend. The bean is sent to RecomendFriendSelectActivity as Gson JSON in the
		// "recomend_friend" extra.
		UserInfo userInfo = userData.getOwnInfo();
		RecomentFriend recomentFriend = new RecomentFriend();
		recomentFriend.setAcount(this.userInfo.getUserId());
		recomentFriend.setName(CommonUtil.displayName(this.userInfo.getName(),
				this.userInfo.getUserId()));
		recomentFriend.setAvatar(this.userInfo.getAvatar());
		recomentFriend.setIntroduce(this.userInfo.getSignature());
		recomentFriend.setSex(this.userInfo.getSex());
		recomentFriend.setSendName(userInfo.getUserId() + "");
		String json = new Gson().toJson(recomentFriend);
		Intent intent = new Intent(this, RecomendFriendSelectActivity.class);
		intent.putExtra("recomend_friend", json);
		startActivity(intent);
	}

	private void createInputDialog(String text, int title) {
		final EditText editServer = new EditText(this);
		editServer.setText(text);

		Editable etext = editServer.getText();
		// Puts the cursor after the prefilled text instead of at the start.
		Selection.setSelection(etext, etext.length());
		attachEditEvents(editServer);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
				.setView(editServer)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputServer = editServer.getText().toString();
				// Empty input, or input equal to last_remark, just closes the dialog with no
				// request. Otherwise the progress dialog stays up until a FRIEND_REMARK_MODIFY
				// broadcast posts the cancel message.
				if (!TextUtils.isEmpty(inputServer)) {
					if (!inputServer.equals(last_remark)) {
						showProgress(R.string.modify_remark_during);
						ShareOperate.sendFriendRemarkModifyCmd(
								OperationFriendActivity.this, userId,
								inputServer);
					}
				}
			}
		});
		AlertDialog dialog = builder.show();
		// The dialog can then be closed only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
	}

	// 判断文本输入的长度上限
	private void attachEditEvents(final EditText edit) {
		// beforeTextChanged saves the text from before each edit. If the new text is longer than
		// 14 by StringUtils.strLen, onTextChanged puts the saved text back and moves the cursor to
		// the end. For example, typing a 15th unit restores the previous 14-unit text.
		edit.addTextChangedListener(new TextWatcher() {
			String beforeName;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.strLen(s.toString()) > 14) {
					edit.setText(beforeName);
					Editable etext = edit.getText();
					Selection.setSelection(etext, etext.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				beforeName = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void cancelAttentionDialog() {
		// The positive button shows progress and sends the cancel-attention command for userId.
		// The negative button does nothing more than the default dismiss.
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setMessage(
						"确定解除与" + CommonUtil.displayName(userInfo) + "的好友关系？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgress(R.string.requesting);
								ShareOperate.sendCancleAttentionCmd(
										OperationFriendActivity.this, userId);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/* 为启动时注册广播接收器的情况准备 */
	@Override
	protected void onStart() {
		super.onStart();
		// The provider is created once, on the first start, and reused when the activity restarts.
		if (null == msgDataProvider) {
			msgDataProvider = new MsgDataProvider(this);
		}
		// A new receiver is registered on every start. onStop unregisters it, so at most one is
		// live while the screen is visible.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(14, userId);
		// The profile and the blacklist switch are re-read on every resume. This also fixes the
		// switch that initCommon set while userId was still 0.
		loadAndShowUserInfo();
		intiBtnImage();
	}

	/* 为退出时注销广播接收器的情况准备 */
	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	/* 获取意图传递的数据 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		userId = intent.getIntExtra("user_id", 0);
	}

	// 查找页面各控件
	private void findviews() {
		modify_remark = (TextView) findViewById(R.id.modify_remark);

		et_remark = (TextView) findViewById(R.id.et_remark);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		imgUserAvatar = (ImageView) findViewById(R.id.imgAvatar);
		imgUserSex = (ImageView) findViewById(R.id.imgSex);
		scrollview = (ScrollView) findViewById(R.id.scrollviewUser);
		txtUserName = (TextView) findViewById(R.id.txtName);
		txtUserMeritValue = (TextView) findViewById(R.id.txtMeritValue);
		txtAcount = (TextView) findViewById(R.id.txtAcount);

		mwiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);

		ll_complain = (LinearLayout) findViewById(R.id.ll_complain);

		ll_recomend_to_friend = (LinearLayout) findViewById(R.id.ll_recomend_to_friend);
	}

	/* 初始化公共信息 */
	private void initCommon() {
		friendData = new FriendDataProvider(this);
		userData = new UserDataProvider(this);
		blacklistData = new BlacklistDataProvider(this);
		changeBtnBlack();
	}

	/* 展示自定义进度条 */
	private void showProgress(int strId) {
		// Only one progress dialog is ever created. Later calls change its message and show it
		// again.
		if (null == progressDialog) {
			progressDialog = new MyProgressDialog(this, 30000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(strId));
		} else {
			progressDialog.setMessage(getString(strId));
		}
		progressDialog.show();
	}

	/* 取消自定义进度条 */
	private void cancelProgressDialog() {
		if (null != progressDialog) {
			progressDialog.cancel();
		}
	}

	/* 加载用户信息并显示之 */
	private void loadAndShowUserInfo() {
		if (CommonUtil.isNotUserId(userId)) {
			finish();
			return;
		}
		// If nothing is stored yet, a progress dialog waits. When the USER_INFO broadcast for this
		// user arrives, MHandler calls refreshFriendInfo, which runs this method again and fills
		// the screen.
		userInfo = ShareOperate.loadUserInfo(this, userData, userId,
				(byte) 1);
		if (null == userInfo) {
			showProgress(R.string.get_userinfo);
		} else {
			showUserInfo();
		}
	}

	/* 显示用户信息 */
	private void showUserInfo() {
		// showRemark runs first so that last_remark is set before the user can open the edit
		// dialog.
		showRemark();
		showUserAvatar();
		showUserNameOrId();
		showUserMeritValue();
		showUserSex();
		showUserAcount();
	}

	private void showUserAcount() {
		// The number shown is the userId taken from the intent, not a field of the loaded profile.
		txtAcount.setText(getResources().getString(R.string.friend_add_hint)
				+ ":" + userId);
	}

	private void showUserMeritValue() {
		String remark = userInfo.getRemark();
		// The nickname line is shown only when a remark exists. INVISIBLE keeps its space in the
		// layout.
		if (TextUtils.isEmpty(remark)) {
			txtUserMeritValue.setVisibility(View.INVISIBLE);
		} else {
			txtUserMeritValue.setVisibility(View.VISIBLE);
			String name = CommonUtil.displayName(userInfo.getName(),
					userInfo.getUserId());
			txtUserMeritValue.setText("昵称：" + name);
		}
	}

	/* 显示备注 */
	private void showRemark() {
		String remark = userInfo.getRemark();
		// An empty remark leaves et_remark and last_remark as they were.
		if (!TextUtils.isEmpty(remark)) {
			et_remark.setText(remark);
			last_remark = remark;
		}

	}

	/* 显示用户头像 */
	private void showUserAvatar() {
		// Until the image loads, a default avatar chosen from the user's id and sex is shown.
		ImageLoader.instance().showImageAsyn(
				imgUserAvatar,
				userInfo.getAvatar(),
				BitmapManager.getDefaultUserAvatar(this, userInfo.getUserId(),
						userInfo.getSex()), 240 * 60);
		// The listener is set again on every refresh and replaces the old one. It reads userInfo
		// at click time, so it always uses the latest profile.
		imgUserAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OperationFriendActivity.this,
						PictureHandleActivity.class);
				intent.putExtra("picture_url",
						FileManager.getBigAvatarUrl(userInfo.getAvatar()));
				intent.putExtra("entry", 2);
				startActivity(intent);
			}
		});
	}

	/* 显示用户姓名或帐号 */
	private void showUserNameOrId() {
		String name = CommonUtil.displayName(userInfo);
		txtUserName.setText(name);
	}

	/* 显示用户性别 */
	private void showUserSex() {
		// Every value other than SexTypes.Male shows the female icon.
		if (userInfo.getSex() == SexTypes.Male.getValue()) {
			imgUserSex.setBackgroundResource(R.mipmap.male_img);
		} else {
			imgUserSex.setBackgroundResource(R.mipmap.female_img);
		}
	}

	/**
	 * The direction comes from the local blacklist store, not from the switch position. The switch
	 * is re-read from the store only on a success broadcast or in onResume. A failure result only
	 * shows a toast.
	 */
	private void toggleBlacklist() {
		showProgress(R.string.requesting);
		if(blacklistData.isBlackList(userId)){
			ShareOperate.removeBlack(this, userId);
		}else{
			ShareOperate.addBlack(this, userId);
		}
	}
	
	public void report() {
		Intent i = new Intent(this, ReportActivity.class);
		i.putExtra("name", CommonUtil.displayName(userInfo));
		this.startActivity(i);
	}

	/* 注册各广播接收器 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constants.Action.ADD_BLACKLIST);
		mFilter.addAction(Constants.Action.REMOVE_BLACKLIST);
		mFilter.addAction(Constants.Action.DELETE_FRIEND);
		mFilter.addAction(Constants.Action.USER_INFO);
		mFilter.addAction(Constants.Action.FRIEND_REMARK_MODIFY);
		this.registerReceiver(dataReceiver, mFilter);
	}

	/* 注销各广播接收器 */
	private void unregisterDataReceiver() {
		// Works only with the receiver that registerDataReceiver stored, so it relies on the
		// onStart/onStop pairing.
		unregisterReceiver(dataReceiver);
	}

	/* 修改备注的结果 */
	private void changeRemark(String remark) {
		// The screen is redrawn from the stored profile through loadAndShowUserInfo.
		loadAndShowUserInfo();
	}

	/* 刷新用户信息 */
	private void refreshFriendInfo() {
		loadAndShowUserInfo();
	}

	private void intiBtnImage() {
		changeBtnBlack();
	}
	
	protected void changeBtnBlack() {
		// Sets the switch from the local store for the current userId.
		mwiperSwitch.setStatus(blacklistData.isBlackList(userId));
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog before the window is destroyed.
		cancelProgressDialog();
		super.onDestroy();
	}

	public void onReturnBtnClick(View view) {
		finish();
	}

	/**
	 * An inner class, so it reads the outer activity's userId. It does UI work only through
	 * handler messages or toasts.
	 */
	class DataReceiver extends BroadcastReceiver {

		private void showTip(int id) {
			UIToast.showShortToast(id);
		}

		private boolean isNotCurrentUserId(Intent data) {
			return !isCurrentUserId(data);
		}

		private boolean isCurrentUserId(Intent data) {
			// A missing "user_id" extra reads as 0.
			int userId = data.getIntExtra("user_id", 0);
			return userId == OperationFriendActivity.this.userId;
		}

		private void addBlackResult(Intent data) {
			if (isNotCurrentUserId(data)) {
				return;
			}
			// A missing "result" defaults to 1 and counts as success. Values other than 0 and 1
			// trigger no action beyond the progress cancel.
			switch (data.getByteExtra("result", (byte) 1)) {
			case 0:
				showTip(R.string.add_black_fail);
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
				showTip(R.string.add_black_success);
				break;
			}
		}

		private void modifyFriendRemarkResult(Intent data) {
			// This result is not filtered by user id, so a remark result for any friend reloads
			// this screen.
			byte result = data.getByteExtra("result", (byte) 1);
			String remark = data.getStringExtra("remark");
			switch (result) {
			case 0:
				showTip(R.string.modify_remark_fail);
				break;
			case 1:
				Message msg = Message.obtain();
				msg.what = FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID;
				Bundle b = new Bundle();
				b.putString("remark", remark);
				msg.setData(b);
				handler.sendMessage(msg);
				showTip(R.string.modify_remark_success);
				break;
			}
		}

		private void removeBlackResult(Intent data) {
			if (isNotCurrentUserId(data)) {
				return;
			}
			switch (data.getByteExtra("result", (byte) 1)) {
			case 0:
				showTip(R.string.remove_black_fail);
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
				showTip(R.string.remove_black_success);
				break;
			}
		}

		private void deleteFriendResult(Intent data) {
			if (isNotCurrentUserId(data)) {
				return;
			}
			// Here a missing "result" defaults to 0, so it is treated as a failure.
			switch (data.getByteExtra("result", (byte) 0)) {
			case 0:
				showTip(R.string.delete_friend_fail);
				break;
			case 1:
				handler.sendEmptyMessage(FRIEND_DELETE_SUCCESS_HANDLER_ID);
				showTip(R.string.delete_friend_success);
				break;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The progress dialog is cancelled for every action this receiver gets, even one for
			// another user or one it ignores.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if (action.equals(Constants.Action.ADD_BLACKLIST)) {
				addBlackResult(intent);
			} else if (action.equals(Constants.Action.REMOVE_BLACKLIST)) {
				removeBlackResult(intent);
			} else if (action.equals(Constants.Action.DELETE_FRIEND)) {
				deleteFriendResult(intent);
			} else if (action.equals(Constants.Action.FRIEND_REMARK_MODIFY)) {
				modifyFriendRemarkResult(intent);
			} else if (action.equals(Constants.Action.USER_INFO)) {
				// Only a stored profile of this user is reloaded; a failed one would ask again forever.
				if (isCurrentUserId(intent) && intent.getByteExtra("status", (byte) 0) == 1) {
					handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
				}
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<OperationFriendActivity> outerClass;

		MHandler(OperationFriendActivity activity) {
			this.outerClass = new WeakReference<OperationFriendActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OperationFriendActivity activity = outerClass.get();
			if (activity == null) {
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
			} else if (msg.what == FRIEND_DELETE_SUCCESS_HANDLER_ID) {
				// A successful delete closes the profile screen.
				activity.finish();
			} else if (msg.what == FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID) {
				Bundle data = msg.getData();
				String remark = data.getString("remark");
				activity.changeRemark(remark);
			}
		}
	}

	/**
	 * Created during construction on the thread that builds the activity, before onCreate runs, so
	 * DataReceiver can post to it as soon as it is registered.
	 */
	private MHandler handler = new MHandler(this);
}
