/*
 * Shows one user's profile, chosen by the "user_id" intent extra, and lets the viewer add or
 * remove that user as a friend, edit the friend remark, toggle the blacklist, open a chat or view
 * the avatar full size. Each onResume reloads the profile through ShareOperate.loadUserInfo and
 * redraws the buttons from the local friend and blacklist providers. Commands go out through
 * ShareOperate, and results come back as broadcasts to DataReceiver, which is registered only
 * between onStart and onStop. The receiver cancels the progress dialog, filters by userId, and
 * posts handler messages that refresh the page.
 */
package com.raldarel.mtnets.activity;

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
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.ShareInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.widget.CustomDialog;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.syrario.core.PacketDigest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Value of the "type" extra that onChatBtnClick checks to finish this page instead of opening
	 * a new chat.
	 */
	public static final int COME_CHAT_ACTIVITY = 1;

	private ImageView friend_setting;
	private RelativeLayout layoutLocation;
	private TextView txtUserLocation, txtUserIntroduce, txtUserMeritValue,
			txtUserName, txtAcount, txtModifyRemark, txtUserSignature;
	// 好友备注
	private EditText et_remark;
	private ImageView imgUserAvatar, imgMenu, imgUserSex, lineSignature,
			lineRealize;
	private Button btnSendMessage, btnAttention;
	private RelativeLayout layoutIntroduce, layoutSignature;
	/**
	 * Read from the "user_id" extra, 0 when absent; the receiver callbacks drop broadcasts whose
	 * "user_id" differs from it.
	 */
	private int userId;
	/**
	 * Stays null until loadUserInfo returns a record, and the show methods dereference it, so they
	 * run only after a non-null load.
	 */
	private UserInfo userInfo;

	private FriendDataProvider friendData;
	private BlacklistDataProvider blacklistData;
	private UserDataProvider userData;
	private DataReceiver dataReceiver;

	private MyProgressDialog progressDialog;
	private ScrollView scrollview;
	/**
	 * Label for the blacklist toggle, reset by changeBtnBlack from the current blacklist state.
	 */
	private String blackMenu = "";

	private int comeActivityId;
	private long startId = 0;
	/**
	 * From the "recomend_friend_flag" extra; a value of 1 makes the chat button open a chat even
	 * when comeActivityId is COME_CHAT_ACTIVITY.
	 */
	private byte recomendFlag = 0;

	private List<ShareInfo> shareList;

	/**
	 * The message ids below are the what values that MHandler dispatches on; DataReceiver posts
	 * them after a matching result broadcast.
	 */
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
	private static final int FRIEND_INFO_HANDLER_ID = 3;// 从后台拉取好友信息
	private static final int FRIEND_ADD_SUCCESS_HANDLER_ID = 4;// 添加好友成功
	private static final int FRIEND_DELETE_SUCCESS_HANDLER_ID = 5;// 删除好友成功
	private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;// 成功添加黑名单
	private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;// 解除黑名单
	private static final int SHARE_UPDATE_HANDLER_ID = 9;
	// 修改好友备注
	private static final int FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID = 10;
	private static final int NUM = 6;

	/**
	 * Receiver results are routed through this handler, so the page refresh runs as a later
	 * message on the looper of the thread that built the activity.
	 */
	private Handler handler = new MHandler(this);

	/**
	 * Holds the activity only weakly, so a queued message does not keep a closed page in memory.
	 */
	private static class MHandler extends Handler {

		WeakReference<UserInfoActivity> outerClass;

		MHandler(UserInfoActivity activity) {
			outerClass = new WeakReference<UserInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserInfoActivity activity = outerClass.get();
			// The activity has been collected, so the message is dropped and no view is touched.
			if (null == activity) {
				return;
			}
			if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
				activity.cancelProgressDialog();

			} else if (msg.what == FRIEND_INFO_HANDLER_ID) {
				// A USER_INFO broadcast confirmed the profile, so the load runs again and now
				// finds the record.
				activity.refreshFriendInfo();

			} else if (msg.what == FRIEND_ADD_SUCCESS_HANDLER_ID) {
				// Adding and deleting a friend both only relabel the attention button from the
				// current friend state.
				activity.changeBtnAttention();

			} else if (msg.what == FRIEND_DELETE_SUCCESS_HANDLER_ID) {
				activity.changeBtnAttention();

			} else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();

			} else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();

			} else if (msg.what == FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID) {
				// After a remark change the whole profile is reloaded, so the shown name picks up
				// the new remark.
				activity.loadAndShowUserInfo();

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Views must be bound before any method sets their visibility, and readIntentExtras must
		// run before the userId checks below.
		findviews();

		initCommon();
		readIntentExtras();
		// The feedback account hides the attention and settings buttons, and the viewer's own
		// profile hides the send and attention buttons.
		if (userId == Constants.FEEDBACK_ID) {
			kefuInfo();
			friend_setting.setVisibility(View.GONE);
		} else if (userId == PacketDigest.instance().getUserId()) {
			selfInfo();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver lives only while the page is started; results that arrive while it is
		// stopped are missed, and onResume reloads the state instead.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(14, userId);
		// Reloading on every resume shows changes made on other screens, such as
		// OperationFriendActivity, before the buttons are redrawn from the providers.
		loadAndShowUserInfo();
		intiBtnImage();
		// setOnClickListener replaces any earlier listener, so attaching again on each resume does
		// not stack handlers.
		addListener();

	}

	/**
	 * 按钮监听
	 */
	private void addListener() {
		// 跳转到好友设置的activity
		friend_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpOperationFriend();
			}
		});

		// 修改备注
		this.txtModifyRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createInputDialog(CommonUtil.displayName(userInfo),
						R.string.friend_remark);
			}
		});
	}

	/**
	 * 跳转到好友设置的activity
	 */
	private void jumpOperationFriend() {
		// Only ids above 10000 open the friend settings screen; for others the click does nothing.
		if (userId > 10000) {
			Intent intent = new Intent(UserInfoActivity.this,
					OperationFriendActivity.class);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		}
	}

	/**
	 * 创建输入框提示用户输入好友备注
	 * 
	 * @param defaultName
	 *            默认名称
	 * @param titleId
	 *            对话框标题
	 */
	private void createInputDialog(String defaultName, int titleId) {
		// Prefilled with the current display name, with the cursor moved to the end, so the user
		// can edit it instead of retyping.
		final EditText inputServer = new EditText(this);
		inputServer.setText(defaultName);
		// 光标移到末尾
		Editable etext = inputServer.getText();
		Selection.setSelection(etext, etext.length());
		// Caps the remark length while typing; see attachEditEvents.
		attachEditEvents(inputServer);

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String oldPass = inputServer.getText().toString();

						// An empty input closes the dialog without sending anything; otherwise the
						// progress dialog stays up until a broadcast reaches DataReceiver, which
						// cancels it for every action.
						if (!TextUtils.isEmpty(oldPass)) {
							showProgress(R.string.modify_remark_during);
							ShareOperate.sendFriendRemarkModifyCmd(
									UserInfoActivity.this, userId, oldPass);
						}
					}
				});
		// show() builds and shows the dialog and returns it, so the touch-outside setting is
		// applied to the visible instance.
		AlertDialog dialog = builder.show();
		// 点击对话框外部，对话框仍然显示
		dialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * 创建输入框事件处理
	 * 
	 * @param edit
	 */
	private void attachEditEvents(final EditText edit) {
		// Keeps a snapshot of the text before each change so an edit that goes over the limit can
		// be undone.
		edit.addTextChangedListener(new TextWatcher() {
			String beforeName;

			/**
			 * edit变化前调用
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeName = s.toString();
			}

			/**
			 * edit变化时调用
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 限制字符数
				int strLen = StringUtils.strLen(s.toString());
				// Length is measured with StringUtils.strLen. Example: the text is at the limit of
				// 14 and one more character is typed, giving 15, so the old text is restored.
				// setText fires the watcher again, but the restored text is within the limit, so
				// the recursion ends there.
				if (strLen > 14) {
					edit.setText(beforeName);
					// 光标移到末尾
					Editable etext = edit.getText();
					// Restoring the text resets the cursor, so it is put back at the end.
					Selection.setSelection(etext, etext.length());
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	@Override
	protected void onStop() {
		// Unregistered before super.onStop to match the registration in onStart.
		unregisterDataReceiver();
		super.onStop();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Missing extras default to 0 for both ints and for the flag.
		userId = intent.getIntExtra("user_id", 0);
		comeActivityId = intent.getIntExtra("type", 0);
		recomendFlag = intent.getByteExtra("recomend_friend_flag", (byte) 0);
	}

	private void findviews() {
		this.friend_setting = (ImageView) findViewById(R.id.friend_setting);
		layoutLocation = (RelativeLayout) findViewById(R.id.layoutLocation);
		txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
		imgUserAvatar = (ImageView) findViewById(R.id.imgAvatar);
		imgUserSex = (ImageView) findViewById(R.id.imgSex);
		txtUserSignature = (TextView) findViewById(R.id.txtUserSignature);
		txtUserName = (TextView) findViewById(R.id.txtName);
		txtUserMeritValue = (TextView) findViewById(R.id.txtMeritValue);
		txtAcount = (TextView) findViewById(R.id.txtAcount);
		txtModifyRemark = (TextView) findViewById(R.id.txtModifyRemark);
		txtUserIntroduce = (TextView) findViewById(R.id.txtIntroduce);

		btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
		btnAttention = (Button) findViewById(R.id.btnAttention);

		layoutIntroduce = (RelativeLayout) findViewById(R.id.layoutIntroduce);
		layoutSignature = (RelativeLayout) findViewById(R.id.layoutSignature);
		lineSignature = (ImageView) findViewById(R.id.lineSignature);
		lineRealize = (ImageView) findViewById(R.id.lineRealize);

		scrollview = (ScrollView) findViewById(R.id.scrollviewUser);

	}

	private void initCommon() {
		friendData = new FriendDataProvider(this);
		userData = new UserDataProvider(this);
		blacklistData = new BlacklistDataProvider(this);
		shareList = new ArrayList<ShareInfo>();
	}

	private void kefuInfo() {
		btnAttention.setVisibility(View.GONE);

	}

	private void selfInfo() {
		btnSendMessage.setVisibility(View.GONE);
		btnAttention.setVisibility(View.GONE);

	}

	private void showProgress(int tipId) {
		// A single dialog is created lazily and reused; later calls only swap its message for the
		// new tip.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					30000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(tipId));
		} else {
			progressDialog.setMessage(getString(tipId));
		}
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	private void loadAndShowUserInfo() {
		// An id that CommonUtil rejects closes the page before any load is tried.
		if (CommonUtil.isNotUserId(userId)) {
			finish();
			return;
		}
		userInfo = ShareOperate.loadUserInfo(this, userData, userId,
				(byte) 1);
		// A null record leaves the page waiting behind the progress dialog; a USER_INFO broadcast
		// for this id posts FRIEND_INFO_HANDLER_ID, which leads back here.
		if (userInfo == null) {
			showProgress(R.string.get_userinfo);
		} else {
			showUserInfo();
		}
	}

	private void showUserInfo() {
		showUserAvatar();
		showUserNameOrId();
		showUserSex();
		showUserMeritValue();
		showUserAcount();
		// The dividers are hidden first, and displayDynamicView must run last because it reads the
		// visibility that showIntroduce and showUserSignature have just set.
		initDynamicView();
		showIntroduce();
		showUserSignature();
		showLocation();
		displayDynamicView();
	}

	private void showUserAcount() {
		String text = getResources().getString(R.string.friend_add_hint);
		// Shows the account number as the friend_add_hint label, a colon, then userId.
		txtAcount.setText(text + ":" + userId);
	}

	private void initDynamicView() {
		lineSignature.setVisibility(View.GONE);
		lineRealize.setVisibility(View.GONE);
	}

	/**
	 * 显示动态的布局
	 */
	private void displayDynamicView() {
		// The layouts are ordered top to bottom; views[i - 1] is the divider placed above
		// layouts[i].
		RelativeLayout[] layouts = new RelativeLayout[] { layoutIntroduce,
				layoutSignature };

		ImageView[] views = new ImageView[] { lineSignature, lineRealize };

		// 获取是否显示
		boolean[] isShow = new boolean[layouts.length];
		// count is how many of the layouts are visible, and it decides between the single-card and
		// the stacked backgrounds.
		int count = 0;
		for (int i = 0; i < isShow.length; i++) {
			isShow[i] = (layouts[i].getVisibility() == View.VISIBLE);
			if (isShow[i]) {
				count++;
			}
		}
		// Index of the first visible layout, or -1 while none has been seen.
		int firstFlag = -1;
		for (int i = 0; i < isShow.length; i++) {
			if (!isShow[i]) {
				continue;
			}
			if (firstFlag == -1) {
				firstFlag = i;
			}
			// One visible layout: the last slot (signature only) gets bg_single and the first slot
			// (introduction only) gets bg. With none visible, the loop sets nothing.
			if (count == 1) {
				if (i == isShow.length - 1) {
					layouts[i].setBackgroundResource(R.drawable.bg_single);
					break;
				} else {
					layouts[i].setBackgroundResource(R.drawable.bg);
					break;
				}
			} else {
				// With both visible, index 0 is first and gets top_bg, and index 1 is last and
				// gets bg_bottom.
				if (i == isShow.length - 1) {
					layouts[i].setBackgroundResource(R.drawable.bg_bottom);
				} else if (firstFlag == i) {
					layouts[i].setBackgroundResource(R.drawable.top_bg);
				} else if (count - 1 == i) {

					layouts[i].setBackgroundResource(R.drawable.bottom_bg);
				} else {
					layouts[i].setBackgroundColor(Color.WHITE);

				}
				// A divider is shown above each visible layout that is not the first; with both
				// visible, this shows lineSignature between them.
				if (i > 0 && !(firstFlag == i)) {
					views[i - 1].setVisibility(View.VISIBLE);
				}
			}
		}

	}

	// 头像
	private void showUserAvatar() {
		// The fallback image passed to the async load is chosen from the user's id and sex.
		ImageLoader
				.instance()
				.showImageAsyn(
						this.imgUserAvatar,
						userInfo.getAvatar(),
						BitmapManager.getDefaultUserAvatar(UserInfoActivity.this,
								userInfo.getUserId(), userInfo.getSex()),
						14400);

		// 点击头像查看图片
		this.imgUserAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the large avatar with entry set to 2 and the user's id.
				Intent intent = new Intent(UserInfoActivity.this,
						PictureHandleActivity.class);
				intent.putExtra(
						"picture_url",
						FileManager.getBigAvatarUrl(userInfo.getAvatar()));
				intent.putExtra("entry", 2);
				intent.putExtra("user_id", userInfo.getUserId());
				startActivity(intent);
			}
		});

	}

	private void showUserNameOrId() {
		String nickname = CommonUtil.displayName(userInfo);
		txtUserName.setText(nickname);
	}

	private void showUserSex() {
		// Any sex value other than Male gets the female icon.
		if (userInfo.getSex() == SexTypes.Male.getValue()) {
			imgUserSex.setBackgroundResource(R.mipmap.male_img);
		} else {
			imgUserSex.setBackgroundResource(R.mipmap.female_img);
		}
	}

	private void showUserMeritValue() {
		// Non-friends are skipped, so these two views keep their layout state. For friends, a set
		// remark shows the nickname line and hides the remark link; with no remark, the link is
		// shown instead.
		if (friendData.isFriend(userId)) {
			if (!TextUtils.isEmpty(userInfo.getRemark())) {
				txtUserMeritValue.setVisibility(View.VISIBLE);
				txtModifyRemark.setVisibility(View.INVISIBLE);
				String nickname = CommonUtil.displayName(userInfo.getName(),
						userInfo.getUserId());
				txtUserMeritValue.setText("昵称：" + nickname);
			} else {
				txtUserMeritValue.setVisibility(View.GONE);
				txtModifyRemark.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showIntroduce() {
		// Only Master users show an introduction; an empty intro leaves the text view as it was.
		if (userInfo.getUserType() != UserTypes.Master.getValue()) {
			layoutIntroduce.setVisibility(View.GONE);
			return;
		}
		layoutIntroduce.setVisibility(View.VISIBLE);
		String intro = userInfo.getIntro();
		if (StringUtils.isNotEmpty(intro)) {
			txtUserIntroduce.setText(intro);
		}
	}

	private void showUserSignature() {
		String sign = userInfo.getSignature();
		// A signature made only of whitespace counts as empty and hides the row.
		if (StringUtils.isEmpty(sign.trim())) {
			layoutSignature.setVisibility(View.GONE);
		} else {
			layoutSignature.setVisibility(View.VISIBLE);
			txtUserSignature.setText(sign);
		}
	}

	// 显示地址
	private void showLocation() {
		String loation = userInfo.getHaunt();
		// Same rule as the signature: a blank haunt hides the location row.
		if (StringUtils.isEmpty(loation.trim())) {
			layoutLocation.setVisibility(View.GONE);
		} else {
			layoutLocation.setVisibility(View.VISIBLE);
			txtUserLocation.setText(loation);
		}
	}

	public void onChatBtnClick(View view) {
		// Opened from the chat page and not as a recommendation, finishing goes back instead of
		// opening a second chat on top.
		if (recomendFlag != 1 && comeActivityId == COME_CHAT_ACTIVITY) {
			finish();
		} else {
			ShareOperate.jumpChatActivity(this, userId,
					(byte) 1);
		}
	}

	public void onReturnBtnClick(View view) {
		this.finish();
	}

	public void onSupportBtnClick(View view) {
	}

	public void onAttentionBtnClick(View view) {
		// A non-friend gets the add dialog, while a friend gets the removal confirmation.
		if (friendData.isNotFriend(userId)) {
			LinearLayout layout = (LinearLayout) View.inflate(this,
					R.layout.add_friend_dialog, null);
			// 获得对话框上的组件
			et_remark = (EditText) layout.findViewById(R.id.et_remark);

			ImageView iv_avatar = (ImageView) layout
					.findViewById(R.id.iv_avatar);

			TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
			// 显示头像
			int avatarId = BitmapManager.getDefaultUserAvatar(this,
					userInfo.getUserId(), userInfo.getSex());

			ImageLoader.instance().showImageAsyn(iv_avatar,
					userInfo.getAvatar(), avatarId, 14400);

			tv_name.setText(userInfo.getName());

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setContentView(layout);
			builder.setTitle("添加好友：");
			builder.setPositiveButton("发送",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The trimmed text is sent even when empty; no progress dialog is
							// shown for this command.
							String section = et_remark.getText().toString()
									.trim();
							// 增加关注
							ShareOperate.sendAddAttentionCmd(
									UserInfoActivity.this, userId, section);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.create().show();

		} else {
			// 解除好友关系
			cancelAttentionDialog();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item id 1 toggles the blacklist; every item is reported as handled.
		case 1:
			toggleBlacklist();
			break;
		default:
			break;
		}
		return true;
	}

	private void toggleBlacklist() {
		showProgress(R.string.requesting);
		// The command is chosen from the local blacklist state, and the result arrives as an
		// ADD_BLACKLIST or REMOVE_BLACKLIST broadcast.
		if (blacklistData.isBlackList(userId)) {
			ShareOperate.removeBlack(this, userId);
		} else {
			ShareOperate.addBlack(this, userId);
		}
	}

	private void registerDataReceiver() {
		// A new receiver is created on each start. GIFT_SEND_STATUS and SHARE_OF_USER match no
		// branch in onReceive, so they only cancel the progress dialog.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.ADD_BLACKLIST);
		filter.addAction(Constants.Action.REMOVE_BLACKLIST);
		filter.addAction(Constants.Action.DELETE_FRIEND);
		filter.addAction(Constants.Action.ADD_FRIENDS);
		filter.addAction(Constants.Action.USER_INFO);
		filter.addAction(Constants.Action.GIFT_SEND_STATUS);
		filter.addAction(Constants.Action.SHARE_OF_USER);
		filter.addAction(Constants.Action.FRIEND_REMARK_MODIFY);// 备注
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	private void refreshFriendInfo() {
		loadAndShowUserInfo();

	}

	private void intiBtnImage() {
		// Redraws every friend- and blacklist-dependent control from the providers' current state.
		changeBtnFriendSetting();
		changeBtnSendMessage();
		changeBtnAttention();
		changeBtnBlack();

	}

	protected void changeBtnFriendSetting() {// 是否为好友
		if (friendData.isFriend(userId)) {
			this.friend_setting.setVisibility(View.VISIBLE);
		} else {
			this.friend_setting.setVisibility(View.GONE);
		}

	}

	protected void changeBtnSendMessage() {// 是否为好友
		if (friendData.isFriend(userId)) {
			this.btnSendMessage.setVisibility(View.VISIBLE);
		} else {
			this.btnSendMessage.setVisibility(View.GONE);
		}

	}

	protected void changeBtnAttention() {// 关注与不关注
		if (friendData.isFriend(userId)) {
			btnAttention.setText(R.string.cancel_attention);
		} else {
			btnAttention.setText(R.string.add_attention);
		}
	}

	protected void changeBtnBlack() {// 拉黑与不拉黑
		if (blacklistData.isBlackList(userId)) {
			blackMenu = getString(R.string.blacklist_remove);
		} else {
			blackMenu = getString(R.string.blacklist_add);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the dialog before the activity goes away so it does not outlive the page.
		cancelProgressDialog();
		super.onDestroy();
	}

	private void cancelAttentionDialog() {

		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setMessage(
						"确定解除与" + CommonUtil.displayName(userInfo) + "的好友关系？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The progress dialog stays up until the DELETE_FRIEND result or
								// any other broadcast arrives.
								showProgress(R.string.requesting);
								ShareOperate.sendCancleAttentionCmd(
										UserInfoActivity.this, userId);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed for the feedback account; for other users the method
			// returns false without calling the superclass.
			return userId == Constants.FEEDBACK_ID;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner class so it can read userId and post to handler.
	 */
	class DataReceiver extends BroadcastReceiver {

		private void showTip(int tipId) {
			UIToast.showShortToast(tipId);
		}

		private boolean isNotCurrentUserId(Intent intent) {
			return !isCurrentUserId(intent);
		}

		private boolean isCurrentUserId(Intent intent) {
			// A broadcast without "user_id" reads as 0 and matches only when userId is also 0.
			int currentId = intent.getIntExtra("user_id", 0);
			return currentId == userId;
		}

		// 添加好友结果
		private void addFriendResult(Intent intent) {
			// Both the count and the last success time are stored per userId in Config.Global and
			// are read before the id check.
			int num = Config.Global.getFriendAddNum(UserInfoActivity.this,
					userId);
			long friendAddTime = Config.Global.getFriendAddLastestTime(
					UserInfoActivity.this, userId);

			if (isNotCurrentUserId(intent)) {
				return;
			}
			// Status 0 is failure, 1 is success subject to the limit below, and 2 means the user
			// does not exist.
			switch (intent.getByteExtra("status", (byte) 0)) {
			case 0:
				showTip(R.string.apply_add_friend_fail);
				break;
			case 1:
				// Once the window has passed since the last stored success, the count starts again
				// from 0 before this success is added.
				if (System.currentTimeMillis() - friendAddTime >= Constants.FRIEND_ADD_TIME) {
					num = 0;
				}
				num++;
				// Rule: within Constants.FRIEND_ADD_TIME of the last stored success, a fourth
				// success is refused. Example: stored count 3, last success inside the window, so
				// num becomes 4 and only the limit tip shows. Nothing is saved, so the count stays
				// 3 and the window start is kept. Outside the window the count restarts at 1 and
				// is saved.
				if (System.currentTimeMillis() - friendAddTime < Constants.FRIEND_ADD_TIME) {
					if (num > 3) {
						showTip(R.string.apply_add_friend_num_fail);
						return;
					}
				}
				showTip(R.string.apply_add_friend_success);
				Config.Global.setFriendAddNum(UserInfoActivity.this, userId,
						num);
				Config.Global.setFriendAddLastestTime(UserInfoActivity.this,
						userId, System.currentTimeMillis());
				break;
			case 2:// 用户不存在
				showTip(R.string.user_not_exits);
				break;
			default:
				break;
			}

		}

		// 解除好友关系
		private void deleteFriendResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			// Only result 1 relabels the attention button; other values show the failure tip or
			// nothing.
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0:
				showTip(R.string.delete_friend_fail);
				break;
			case 1:
				handler.sendEmptyMessage(FRIEND_DELETE_SUCCESS_HANDLER_ID);
				showTip(R.string.delete_friend_success);
				break;
			default:
				break;
			}
		}

		private void addBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0:
				showTip(R.string.add_black_fail);
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
				showTip(R.string.add_black_success);
				break;
			default:
				break;
			}
		}

		private void removeBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0:
				showTip(R.string.remove_black_fail);
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
				showTip(R.string.remove_black_success);
				break;
			default:
				break;
			}
		}

		// 修改好友备注
		private void modifyFriendRemarkResult(Intent intent) {
			// There is no userId filter here, and a missing result extra defaults to 1, so it is
			// handled as a success.
			switch (intent.getByteExtra("result", (byte) 1)) {
			case 0:
				showTip(R.string.modify_remark_fail);
				break;
			case 1:
				handler.sendEmptyMessage(FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_remark_success);
				break;
			default:
				break;
			}
		}

		private void userInfoRefresh(Intent intent) {
			if (isNotCurrentUserId(intent)) {
				return;
			}
			// Any status other than 1 shows the not-exist tip and closes the page.
			if (intent.getByteExtra("status", (byte) 0) == 1) {
				handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
			} else {
				showTip(R.string.user_not_exits);
				finish();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Posted before dispatch, so every registered action, matched or not, cancels the
			// progress dialog.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if (action.equals(Constants.Action.ADD_BLACKLIST)) {
				addBlackResult(intent);

			} else if (action.equals(Constants.Action.REMOVE_BLACKLIST)) {
				removeBlackResult(intent);

			} else if (action.equals(Constants.Action.DELETE_FRIEND)) {
				deleteFriendResult(intent);

			} else if (action.equals(Constants.Action.ADD_FRIENDS)) {
				addFriendResult(intent);

			} else if (action.equals(Constants.Action.USER_INFO)) {
				userInfoRefresh(intent);
			} else if (action.equals(Constants.Action.FRIEND_REMARK_MODIFY)) {
				// 备注修改
				modifyFriendRemarkResult(intent);
			}

		}
	}

}
