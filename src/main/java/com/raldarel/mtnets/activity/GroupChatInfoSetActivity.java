/*
 * Lets the user rename a group chat and sends the new name to the app's service as a broadcast
 * command. init fills the editor with the current name from the local provider, and the text
 * watcher keeps a remaining-characters counter and enforces maxSize. On submit, a changed name is
 * broadcast and a progress dialog is shown. The reply arrives through DataReceiver and is passed
 * to MHandler, which closes the dialog and either shows a failure toast or saves the name locally
 * and finishes.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

/**
 * UI for renaming a group chat
 *
 */
public class GroupChatInfoSetActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView txtNumber;
	/** The maximum size of the signature **/
	private int maxSize = 20;
	private DataReceiver dataReceiver;
	/** Results of the modify request **/
	private static final int MODIFY_FAIL = 1;
	private static final int MODIFY_OK = 2;
	/**
	 * Name shown when the screen opened; submitting an identical name finishes without sending
	 * anything.
	 */
	private String oldSignature;
	/** Room ID* */
	private int roomid;
	private MyProgressDialog progressDialog;
	private TextView title;
	private EditText etxtSignature;
	private String nameGC;
	private GroupChatInfoDataProvider gcInfo;
	private Handler handler = new MHandler(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_info);
		findViews();
		init();
		showTextNumber();
		// Paired with the unregister in onDestroy, so a reply that arrives while the activity is
		// stopped is still received.
		this.registerDataReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterDataReceiver();
	}

	/**
	 * Builds the dialog only once and reuses it on later submits, resetting only its message.
	 */
	private void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					120000, getString(R.string.login_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_gc_name));
		} else {
			progressDialog.setMessage(getString(R.string.progress_gc_name));
		}
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.CHATROOM_INFO_MODI);
		// From Android 13 the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(dataReceiver, filter);
		}
	}

	private void unregisterDataReceiver() {
		this.unregisterReceiver(dataReceiver);
	}

	/**
	 * Runs only after a success reply, so the local record is never changed if the service reports
	 * failure.
	 */
	private void modifyGroupInfo() {
		gcInfo.updateRoomInfo(roomid, nameGC);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Initialization layout control
	 */
	private void findViews() {
		etxtSignature = (EditText) findViewById(R.id.xx_gc_info_item);
		txtNumber = (TextView) findViewById(R.id.xx_gc_info_num);
		findViewById(R.id.xx_gc_info_bt).setOnClickListener(this);
		findViewById(R.id.xx_gc_info_ret).setOnClickListener(this);
	}

	/**
	 * Gets the group name
	 */
	private void init() {
		// Defaults to room 0 when the extra is missing.
		roomid = getIntent().getIntExtra("room_id", 0);
		gcInfo = new GroupChatInfoDataProvider(this);
		GroupChatInfo gInfo = gcInfo.find(roomid);
		if (gInfo != null) {
			// Names containing the marker text are shown as the member list instead: masterId
			// "3,7" becomes the names of users 3 and 7 joined by a separator. Integer.parseInt
			// throws on any non-numeric id.
			if (gInfo.getRoomName().contains("群聊")) {
				String[] ids = gInfo.getMasterId().split(",");
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < ids.length; i++) {
					UserInfo user = ShareOperate.loadUserInfo(
							GroupChatInfoSetActivity.this, Integer.parseInt(ids[i]), (byte) 0);
					if (i < ids.length - 1) {
						buffer.append(user.getName() + "、");
					} else {
						buffer.append(user.getName());
					}
				}
				oldSignature = buffer.toString();
			} else {
				oldSignature = gInfo.getRoomName();
			}
		}
		int len = StringUtils.strLen(oldSignature) ;
		// The counter shows the remaining allowance, so a name measuring 5 displays "15/20".
		int number = maxSize - len ;
		txtNumber.setText(String.valueOf(number) + "/" + maxSize);
		etxtSignature.setText(oldSignature);
		Editable textable = etxtSignature.getText();
		// Puts the cursor at the end of the prefilled text.
		Selection.setSelection(textable, textable.length());
	}

	/**
	 * Set the text onChange events
	 */
	private void showTextNumber() {
		etxtSignature.addTextChangedListener(new TextWatcher() {
			private CharSequence beforeText;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				beforeText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = StringUtils.strLen(etxtSignature.getText().toString());
				int number = maxSize - len;
				txtNumber.setText(String.valueOf(number) + "/" + maxSize);
				selectionStart = etxtSignature.getSelectionStart();
				selectionEnd = etxtSignature.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed. With maxSize 20
				// and a 21st character typed at the end, delete(20, 21) removes it. setText calls
				// this watcher again, which stops once the measured length is back within maxSize.
				if (StringUtils.strLen(String.valueOf(beforeText)) > maxSize) {
					s.delete(selectionStart - 1, selectionEnd);
					etxtSignature.setText(s);
					etxtSignature.setSelection(selectionStart);
				}
			}
		});
	}

	/**
	 * Sends the rename command unless the name is unchanged
	 */
	public void onSetGroupName() {
		nameGC = etxtSignature.getText().toString();
		if (nameGC.equals(oldSignature)) {
			finish();
			return;
		}
		// The dialog stays up until the reply broadcast arrives and MHandler cancels it.
		sendGroupNameCmd(nameGC);
		createProgressDialog();
	}

	/**
	 * Send command to modify the group name
	 */
	private void sendGroupNameCmd(String name) {
		Intent intent = new Intent(Constants.Action.SERVICE);
		// Limits delivery to this app's own package.
		intent.setPackage(getPackageName());
		// Command code 1603, with the room sent as a "chatroom@" string rather than the int id
		// read in init.
		intent.putExtra("command", 1603);
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("name", name);
		this.sendBroadcast(intent);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.Action.CHATROOM_INFO_MODI)) {
				// A missing status extra defaults to 0 and is treated as a failure.
				byte status = intent.getByteExtra("status", (byte)0);
				if(status == 0){
					// Posts to the handler instead of acting directly, so the result is handled
					// through the same UI-thread path as the dialog.
					handler.sendEmptyMessage(MODIFY_FAIL);
				}else {
					handler.sendEmptyMessage(MODIFY_OK);
				}
			}
		}

	}

	/**
	 * Touches that no child view consumes hide the soft keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etxtSignature.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override

	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.xx_gc_info_ret:
				finish();
				break;
			case R.id.xx_gc_info_bt:
				onSetGroupName();
				break;
		}
	}

	/**
	 * Holds the activity weakly so a pending message does not keep a destroyed screen alive.
	 * Created during field initialisation on the main thread, so messages run on the UI thread.
	 */
	private static class MHandler extends Handler {
		WeakReference<GroupChatInfoSetActivity> bindClass;

		MHandler(GroupChatInfoSetActivity groupChatInfoSetActivity) {
			super();
			bindClass = new WeakReference<>(groupChatInfoSetActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			GroupChatInfoSetActivity gcInfoSetActivity = bindClass.get();
			if (gcInfoSetActivity == null) {
				return;
			}
			// The dialog is cancelled on both outcomes before branching.
			gcInfoSetActivity.progressDialogCancel();
			switch (msg.what) {
				case MODIFY_FAIL:
					UIToast.showShortToast(
							R.string.group_modify_fail);
					break;
				case MODIFY_OK:
					gcInfoSetActivity.modifyGroupInfo();
					break;
			}
		}
	}
}
