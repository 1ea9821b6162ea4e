/*
 * Shows the profile of a user who sent a friend request and lets the viewer accept the request or
 * toggle that user's blacklist state. The user id and optional remark come from the launching
 * Intent, and each resume loads the profile through ShareOperate.loadUserInfo, showing a progress
 * dialog when none is available yet. DataReceiver handles results as broadcasts while the page
 * sits between onStart and onStop. It cancels the dialog and passes successes to MHandler, which
 * reloads the profile or relabels the blacklist button. Blacklist and profile changes reach the
 * screen only through those broadcasts, filtered to the displayed user id.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

/**
 * 好友请求详情页面
 * 
 */
public class FriendAddDetailActivity extends BaseActivity implements View.OnTouchListener{ 
	/** 取消圆形进度条句柄 */
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
	
	/** 好友资料更新Handler*/
	private static final int FRIEND_INFO_HANDLER_ID = 3;
	
	/** 黑名单添加成功Handler*/
	private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;
	/** 黑名单移除成功Handler*/
	private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;
	

    /** 处理程序句柄 */
    private Handler handler = new MHandler(this);
	

    
    /**
     * Row holding txtUserLocation, hidden by showLocation when the user's location text is blank.
     */
    private RelativeLayout layoutLocation;
    private TextView txtUserLocation;
	
	/** 用户头像 */
	private ImageView imgUserAvatar;
	
	
	/** 用户昵称或者ID标识 */
	private TextView txtUserName;
	
	
	/** 用户性别 */
	private ImageView imgUserSex;
	
	
	private ScrollView scrollview;
	/**
	 * Id of the profile shown, from the "user_id" extra (0 when absent). Every broadcast is
	 * matched against it, and an id rejected by CommonUtil.isNotUserId closes the page on resume.
	 */
	private int userId; 
	private Button agreeBtn;
	private Button addblackBtn;
	private TextView txtRemark;
	
	/** 进度条对话框 */
	private MyProgressDialog progressDialog;
	
	/** 用户资料 */
	private UserInfo userInfo;
	
	/** 用户资料数据提供者 */
	private UserDataProvider userData;
	/**
	 * Local blacklist store, read both to pick add or remove and to choose the button label.
	 */
	private BlacklistDataProvider blacklistData;
	
	/**
	 * A new receiver is created in every onStart and unregistered in onStop, so broadcasts are
	 * handled only while the page is started.
	 */
	private DataReceiver dataReceiver;
	/**
	 * When the "remark" extra is missing, txtRemark keeps whatever text the layout gives it.
	 */
	private String remark;
	
	private static final int NUM = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// findviews must run before readIntentExtras, which writes the remark into txtRemark, and
		// initCommon must run before onResume, which reads blacklistData.
		setContentView(R.layout.activity_friend_add_detaile);
		findviews();
		initCommon();
		readIntentExtras();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		registerDataReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		setCurrentActivity(14, userId);
		// Runs on every resume, so coming back from another page reloads the profile.
		loadAndShowUserInfo();
		// Recomputed on resume because the blacklist may have changed while the receiver was
		// unregistered and no success message could arrive.
		intiBtnImage();
	}
	
	@Override
	protected void onStop(){
		unregisterDataReceiver();
		super.onStop();
	}
	

	

	 /**
	   * 初始化参数
	*/
	private void readIntentExtras(){
		Intent intent = getIntent();
		userId = intent.getIntExtra("user_id", 0);
		remark = intent.getStringExtra("remark");
		if (remark != null) {
			txtRemark.setText(remark);
		}
	}
	
	
	/**
	 * 寻找视图组件
	 */
	private void findviews() {
		layoutLocation = (RelativeLayout) this.findViewById(R.id.layoutLocation);
		txtUserLocation = (TextView) this.findViewById(R.id.txtUserLocation);
		imgUserAvatar = (ImageView) this.findViewById(R.id.imgAvatar);
		imgUserSex = (ImageView) this.findViewById(R.id.imgSex);
		txtUserName = (TextView) this.findViewById(R.id.txtName);
		scrollview=(ScrollView) this.findViewById(R.id.scrollviewUser);
		agreeBtn = (Button) this.findViewById(R.id.agreeBtn);
		addblackBtn =(Button) this.findViewById(R.id.addblackBtn);
		txtRemark = (TextView) this.findViewById(R.id.txtRemark);
		
		
		addblackBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
					toggleBlacklist();
			}
		});

		//同意好友请求
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting removes the pending request row for this user, sends the accepted
				// command, then opens chat with the same id; this page is not finished here.
				FriendRequestDataProvider reqData = new FriendRequestDataProvider(FriendAddDetailActivity.this);
				reqData.delete(userId);
					ShareOperate.sendFriendAddPassedCmd(FriendAddDetailActivity.this, userId);
					ShareOperate.jumpChatActivity(FriendAddDetailActivity.this, userId, (byte) 1);
			}
		});

	}

	
	/**
	 * 初始
	 */
	private void initCommon() {
		userData = new UserDataProvider(this);
		blacklistData = new BlacklistDataProvider(this);
		
		scrollview.setOnTouchListener(this);
	}


	/**
	 * 显示进度条
	 */
	private void showProgress(int msgId) {
		if(this.progressDialog == null){
			// The dialog is built once with 30 * 1000 = 30000 and reused; later calls only replace
			// its message.
			this.progressDialog = new MyProgressDialog(this, (30 * 1000), this.getString(R.string.net_instability), this.getString(R.string.progress_tip), this.getString(msgId));
		}
		else{
			this.progressDialog.setMessage(getString(msgId));
		}
		this.progressDialog.show();
	}

	//关闭进度条
	private void cancelProgressDialog(){
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}
	}

	/**
	 * 获取并显示用户资料
	 */
	private void loadAndShowUserInfo(){
		if(CommonUtil.isNotUserId(userId)){
			finish();
			return;
		}
		// A null result means no profile is at hand yet. The dialog stays up until a USER_INFO
		// broadcast with status 1 posts FRIEND_INFO_HANDLER_ID, whose handler calls this method
		// again.
		userInfo = ShareOperate.loadUserInfo(this, userData, userId, (byte) 1);
		if(userInfo == null){
			showProgress(R.string.get_userinfo);
		}else{
			showUserInfo();
		}
	}
	

	
	/**
	 * 显示用户资料
	 */
	private void showUserInfo() {
		// Each of these helpers dereferences userInfo, so this runs only after a non-null load.
		showUserAvatar();
		showUserNameOrId();
		showUserSex();
		showLocation();
	}

	/**
	 * 显示用户头像
	 */
	private void showUserAvatar() {
		// The placeholder avatar is chosen from the user's id and sex, so it shows until the
		// remote image loads.
		ImageLoader.instance().showImageAsyn(imgUserAvatar, userInfo.getAvatar(), BitmapManager.getDefaultUserAvatar(this, userInfo.getUserId(), userInfo.getSex()) , 10*24*60);
		imgUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent avatarIntent = new Intent(FriendAddDetailActivity.this, PictureHandleActivity.class);
				avatarIntent.putExtra("picture_url", FileManager.getBigAvatarUrl(userInfo.getAvatar()));
				avatarIntent.putExtra("entry", 2);
				startActivity(avatarIntent);
			}
		});
	}
	
	/**
	 * 显示用户昵称ID标识
	 */
	private void showUserNameOrId() {
		String displayName = CommonUtil.displayName(userInfo);
		txtUserName.setText(displayName);
	}
	

	
	/**
	 * 显示用户性别图标
	 */
	private void showUserSex() {
		// Any sex value other than Male shows the female icon.
		if (userInfo.getSex() == SexTypes.Male.getValue()) {
			imgUserSex.setBackgroundResource(R.mipmap.male_img);
		} else {
			imgUserSex.setBackgroundResource(R.mipmap.female_img);
		}
	}
	

	
	/**
	 * 显示位置
	 */
	private void showLocation(){
		String location = userInfo.getHaunt();
		// The location is trimmed first, so a whitespace-only value also hides the row.
		if(StringUtils.isEmpty(location.trim())){
			layoutLocation.setVisibility(View.GONE);;
		}else{
			txtUserLocation.setText(location);
		}
	}
	
	/**
	 * 返回按钮单击处理
	 * @param view
	 */
	public void onReturnBtnClick(View view){
		this.finish();
	}
	
	
	
	/**
	 * 拉黑或移出黑名单
	 */
	private void toggleBlacklist(){
		// The dialog closes on the next broadcast DataReceiver gets, whatever its action or user
		// id, not only on this request's result.
		FriendAddDetailActivity.this.showProgress(R.string.requesting);
		// The local store decides the direction: an already blacklisted user is removed, anyone
		// else is added.
		if(blacklistData.isBlackList(userId)){
			ShareOperate.removeBlack(FriendAddDetailActivity.this, userId);
		}else{
			ShareOperate.addBlack(FriendAddDetailActivity.this, userId);
		}
		
	}

	
	
	private void registerDataReceiver(){
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.ADD_BLACKLIST);
		filter.addAction(Constants.Action.REMOVE_BLACKLIST);
		filter.addAction(Constants.Action.USER_INFO);
		this.registerReceiver(dataReceiver,filter);
	}
	
	private void unregisterDataReceiver(){
		this.unregisterReceiver(dataReceiver);
	}
	
	private void refreshFriendInfo(){
		loadAndShowUserInfo();
	}
	
	/** 数据接收者 */
	class DataReceiver extends BroadcastReceiver{
		
		private void showTip(int tipId){
			UIToast.showShortToast(tipId);
		}
		
		/**
		 * A broadcast without "user_id" reads as 0 and matches only when this page's userId is
		 * also 0.
		 */
		private boolean isNotCurrentUserId(Intent intent){
			return !isCurrentUserId(intent);
		}
		
		private boolean isCurrentUserId(Intent intent){
			int userId = intent.getIntExtra("user_id", 0);
			return userId == FriendAddDetailActivity.this.userId;
		}
		
		
		/**
		 * 添加黑名单结果
		 * @param intent
		 */
		private void addBlackResult(Intent intent){
			//只处理当前用户的结果
			if(isNotCurrentUserId(intent)){
				return;
			}
			
			//结果
			byte result = intent.getByteExtra("result", (byte) 0);
			// Only 1 (success) and 0 (failure) give feedback; a missing extra reads as 0 and shows
			// the failure toast, and other values are ignored.
			switch (result) {
				case 0:
					//添加黑名单失败
					showTip(R.string.add_black_fail);
					break;
				case 1:
					//添加黑名单成功,发更改页面按钮字符信息
					FriendAddDetailActivity.this.handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
					showTip(R.string.add_black_success);
					break;
			}
		}
		
		private void removeBlackResult(Intent intent) {
			if(isNotCurrentUserId(intent)){
				return;
			}
			
			byte result = intent.getByteExtra("result", (byte) 0);
			switch (result) {
				case 0:
					showTip(R.string.remove_black_fail);
					break;
				case 1:
					//修改按钮文本文字
					FriendAddDetailActivity.this.handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
					showTip(R.string.remove_black_success);
					break;

				default:
					break;
			}
		}
		
		private void userInfoRefresh(Intent intent){
			if(isNotCurrentUserId(intent)){
				return;
			}
			
			// Any status but 1, including a missing extra read as 0, is treated as the user not
			// existing, so the page toasts and closes.
			byte status = intent.getByteExtra("status", (byte)0);
			if(status == 1){
				FriendAddDetailActivity.this.handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
			}else{
				showTip(R.string.user_not_exits);
				finish();
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent before the action is checked, so the dialog is cancelled even for broadcasts
			// about other users.
			FriendAddDetailActivity.this.handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if(action.equals(Constants.Action.ADD_BLACKLIST)){
				addBlackResult(intent);
			}else if(action.equals(Constants.Action.REMOVE_BLACKLIST)){
				removeBlackResult(intent);
			}else if(action.equals(Constants.Action.USER_INFO)){
				userInfoRefresh(intent);
			}
		}
		
	}
	
	
	/**改变拉黑名单文字*/
	private void intiBtnImage(){
		changeBtnBlack();
	}

	/**改变拉黑名单文字*/
	protected void changeBtnBlack() {
		// The label is read back from the local store rather than set from which broadcast
		// arrived.
		if(blacklistData.isBlackList(userId)){
			addblackBtn.setText("移出黑名单");
		}else{
			addblackBtn.setText("拉黑");
		}
	}
	
	/**
	 * 销毁并回收资源
	 */
	@Override
	protected void onDestroy(){
		// Cancelling here keeps the dialog from outliving the activity's window.
		cancelProgressDialog();
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key never reaches the base class. It counts as handled only while viewing
			// Constants.FEEDBACK_ID, and otherwise returns false.
			return (userId == Constants.FEEDBACK_ID);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理程序内部类
	 * 
	 */
	private static class MHandler extends Handler{
		/**
		 * A weak reference keeps queued messages from holding a destroyed activity; handleMessage
		 * drops any message once the activity has been collected.
		 */
		WeakReference<FriendAddDetailActivity> outerClass;
		
		MHandler(FriendAddDetailActivity activity){
			outerClass = new WeakReference<FriendAddDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			FriendAddDetailActivity activity = outerClass.get();
			if(activity == null){
				return;
			}
			if(msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID){
				activity.cancelProgressDialog();
			}else if(msg.what == FRIEND_INFO_HANDLER_ID){//刷新好友资料
				activity.refreshFriendInfo();
			}else if(msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID){//变更拉黑名单按钮信息
				// Add and remove successes both just re-read the store, so the label follows the
				// stored state.
				activity.changeBtnBlack();
			}else if(msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID){//变更解除黑名单按钮信息
				activity.changeBtnBlack();
			}
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the ScrollView keep handling every touch itself.
		return false;
	}
	
}
