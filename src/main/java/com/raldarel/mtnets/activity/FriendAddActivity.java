/*
 * Lists incoming friend requests from the local FriendRequestDataProvider. Tapping a request opens
 * its detail screen and, if it was unread, marks it read locally and sends a modify command with
 * 0. A long press asks for confirmation, then deletes the request locally, sends the modify
 * command with 1 and removes the row. More rows are read 36 at a time from the local store when
 * the list is scrolled idle onto its loading footer. The first page is reloaded on every resume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.FriendRequestAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ImageView imgReturn;
	private ListView lv_friend_add;
	private DataReceiver dataReceiver;
	private FriendRequestAdapter friendRequestAdapter;
	private FriendRequestDataProvider friendRequestDataProvider;
	private List<FriendRequest> friendRequestList;
	/**
	 * Message id that makes the handler rebind the list.
	 */
	private final int SEARCH_UPDATA_HANDLER_ID = 1;
	/**
	 * Position of the last visible row, updated by onScroll.
	 */
	private int lastItem = 0;
	private View loadingView;
	/**
	 * Set once a page shorter than 36 rows comes back; it blocks further paging until bindView
	 * sees a multiple of 36 again.
	 */
	private boolean isloadOver = false;
	/**
	 * The first bind never adds the loading footer.
	 */
	private boolean firstBind = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEARCH_UPDATA_HANDLER_ID)
				bindView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		findView();
		initCommon();
	}
	@Override
	protected void onStart() {
		// registerDataReceiver returns early when a receiver exists, so repeated onStart calls
		// register it once; it is released only in onDestroy.
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onResume() {
		bindView();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unregisterDataReceiver();
		super.onDestroy();
	}


	private void findView() {
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		lv_friend_add = (ListView) findViewById(R.id.lv_friend_add);
	}

	private void initCommon() {
		friendRequestDataProvider = new FriendRequestDataProvider(this);
		friendRequestAdapter = new FriendRequestAdapter(this);
		friendRequestList = new ArrayList<FriendRequest>();
		lv_friend_add.setAdapter(friendRequestAdapter);
		registerScrollListener();
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendAddActivity.this.finish();
			}
		});
		lv_friend_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at or past the end of the list, such as on the loading footer, are ignored.
				if (position >= friendRequestList.size()) {
					return;
				}
				int userId=PacketDigest.instance().getUserId();
				int quserId=friendRequestList.get(position).getUserId();
				if(quserId==userId){
					UIToast.showShortToast(R.string.is_my_id);
				}else{
					Intent intent = new Intent(FriendAddActivity.this,FriendAddDetailActivity.class);
					intent.putExtra("user_id", quserId);
					intent.putExtra("remark", friendRequestList.get(position).getRemark());
					startActivity(intent);
					// Only unread requests (readed == 0) are marked and reported, after the detail
					// screen is launched.
					if(friendRequestList.get(position).getReaded() == 0){
						friendRequestDataProvider.updateState(quserId);
						ShareOperate.sendFriendRequestModifyCmd(FriendAddActivity.this, quserId,(byte)0);
					}
				}
			}
		});
		lv_friend_add.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= friendRequestList.size()) {
					return false;
				}
				int userID = friendRequestList.get(position).getUserId();
				deleteDialog(userID, position);
				return true;
			}
		});
	}
	public void deleteDialog(final int userId,final int index) {
		new AlertDialog.Builder(this,5).setTitle(R.string.progress_tip).setMessage(R.string.ensure_delete_request).
		setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				new FriendRequestDataProvider(FriendAddActivity.this).delete(userId);
				ShareOperate.sendFriendRequestModifyCmd(FriendAddActivity.this, userId,(byte) 1);
				// Removes by the position captured at long-press time, then redraws.
				friendRequestList.remove(index);
				friendRequestAdapter.notifyDataSetChanged();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{  }
		}).create().show();
	}

	private void bindView() {
		// Each bind replaces the list with a fresh first page. On later binds a size that is a
		// multiple of 36 (36, 72) re-enables paging and adds the footer; 20 rows add none.
		friendRequestList = friendRequestDataProvider.list(6, 0);
		if (null != friendRequestList && friendRequestList.size() > 0) {
			if (firstBind) { 
				firstBind = false;
			} else {
				if (friendRequestList.size() != 0
						&& friendRequestList.size() % 36 == 0) {
					isloadOver = false;
					addListFooter();
				}
			}
			lv_friend_add.setVisibility(View.VISIBLE);
			friendRequestAdapter.setData(friendRequestList,(byte) 1);
			friendRequestAdapter.notifyDataSetChanged();
		} else {
			lv_friend_add.setVisibility(View.GONE);
		}
	}

	private void addListFooter() {
		// Keeps at most one loading footer attached.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(
					R.layout.list_item_loading, null);
			lv_friend_add.addFooterView(loadingView);
		}
	}

	private void removeListFooter(int cnt) {
		// A page of fewer than 36 rows, e.g. 10, ends paging and detaches the footer; a full 36
		// keeps it.
		if (cnt < 36 && !isloadOver) {
			isloadOver = true;
			if (loadingView != null) {
				lv_friend_add.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}

	private void registerDataReceiver() {
		if (dataReceiver != null) {
			return;
		}
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}

		private void showTip(int resId) {
			UIToast.showShortToast(resId);
		}
	}

	private void showMessage(int id) {
		UIToast.showShortToast(id);
	}

	private void registerScrollListener() {
		lv_friend_add.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 为ListView添加了脚view时，手动更新的实现
		if (lastItem == friendRequestAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(!isloadOver){
				// Offset is the current list size; a null page counts as 0 rows and ends paging.
				List<FriendRequest> newsList = friendRequestDataProvider.list(6, friendRequestList.size()) ;
				if(newsList != null){
					friendRequestList.addAll(newsList);
				}
				removeListFooter(newsList == null ? 0 : newsList.size());
				friendRequestAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 30 with 7 rows on screen gives 36.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

}
