/*
 * Shows the signed-in user's friends in a pull-to-refresh list, with a header holding navigation
 * buttons, a search box and a badge for new friend requests, and a footer with the contact count.
 * Rows are read from the local FriendDataProvider in pages of Constants.GET_DATA_NUM. A refresh
 * broadcasts a request to the service action, and the FRIENDS_LIST reply reaches DataReceiver,
 * which posts a message that MHandler turns into refreshData. Typing in the search box filters the
 * loaded `data` into `searchData`, and clearing the box puts `data` back. A global layout listener
 * watches the visible window height to drop search focus when the soft keyboard closes.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jingling.lib.utils.LogUtils;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.FriendAdapter;
import com.raldarel.mtnets.activity.adapter.listener.MyAdapterListener;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.spell.PinYinUtil;
import com.raldarel.mtnets.widget.IndexView;
import com.raldarel.mtnets.widget.PullToRefreshListView;
import com.syrario.core.PacketDigest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FriendActivity extends BaseActivity implements
		MyAdapterListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.PullToRefreshListViewListener {
	private PullToRefreshListView listViewFriend;
	private UserTypes userType = UserTypes.User;
	private DataReceiver dataReceiver;
	/**
	 * Last saved refresh time for this user type; bindData shows it only when it is positive.
	 */
	private long time;
	/**
	 * Footer row holding the contact count; refreshData hides it when the count is not positive.
	 */
	View foot;
	private FriendAdapter adapter;
	/**
	 * Friends loaded so far, grown page by page; every search filters this list, not the adapter's
	 * current contents.
	 */
	private List<UserInfo> data;
	/**
	 * Current search results, emptied and rebuilt by searchContact on each text change.
	 */
	private List<UserInfo> searchData;
	private TextView tv_friend_counts;
	private TextView tv_news;
	private IndexView mIndexView;
	private FriendDataProvider friendProvider;
	private EditText clearEditText;

	/**
	 * Message id for MHandler; the message's arg1 carries the refresh method (1 reload, 0 append).
	 */
	private static final int UPDATE_HANDLER_FRIEND_ID = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are built and local data bound before super.onCreate runs, and the friend-request
		// sync starts only after the first bind.
		setContentView(R.layout.activity_friend);
		readIntentExtras();
		findviews();
		init();
		bindData();
		ShareOperate.friendRequestSync(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(6);
		// Each resume asks the service for the list again from the start and updates the request
		// badge.
		onRefresh();
		showNewCount();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The receiver only listens between onStart and onStop, so broadcasts sent while the
		// screen is stopped are not seen; the refresh in onResume asks again on return.
		unregisterDataReceiver();
	}

	private void readIntentExtras() {
		// The type is fixed to User whatever the launching intent carries.
		userType = UserTypes.User;
	}

	private void findviews() {
		listViewFriend = (PullToRefreshListView) findViewById(R.id.list);
		listViewFriend.setOnItemClickListener(this);
		mIndexView = (IndexView) findViewById(R.id.indexview);
		mIndexView
				.setOnIndexTouchListener(new IndexView.OnIndexTouchListener() {
					@Override
					public void onIndexTouchUp() {
					}

					@Override
					public void onIndexTouchMove(char text) {
						// '☆' jumps to the first row. A letter's adapter position comes after the
						// list's header views; a letter with no entry returns -1 and leaves the
						// list where it is.
						int position = text == '☆' ? 0 : adapter
								.getPositionByIndex(text);
						if (position != -1) {
							listViewFriend.setSelection(text == '☆' ? 0 : position + listViewFriend.getHeaderViewsCount());
						}
					}
				});
	}

	private void init() {
		data = new ArrayList<UserInfo>();
		searchData = new ArrayList<UserInfo>();
		friendProvider = new FriendDataProvider(this);
		adapter = new FriendAdapter(this);
		View view = getLayoutInflater().inflate(R.layout.header_list_friend,
				null, false);
		// The friend header is added as a non-selectable row above the adapter items.
		listViewFriend.addHeaderView(view, null, false);
		foot = getLayoutInflater().inflate(R.layout.footer_list_friend, null,
				false);
		tv_friend_counts = (TextView) foot.findViewById(R.id.tv_friend_counts);
		listViewFriend.addFooterView(foot);

		LinearLayout chatroominfo = (LinearLayout) view
				.findViewById(R.id.chatroominfo);
		LinearLayout addfriendBt = (LinearLayout) view
				.findViewById(R.id.addfriendBt);
		LinearLayout chatroomBt = (LinearLayout) view
				.findViewById(R.id.chatroomBt);
		LinearLayout addfriendrequesBt = (LinearLayout) view
				.findViewById(R.id.addfriendrequesBt);
		tv_news = (TextView) view.findViewById(R.id.iv_news);
		clearEditText = (EditText) view.findViewById(R.id.user_name);
		addfriendrequesBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendActivity.this,
						FriendAddActivity.class));
			}
		});
		addfriendBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendActivity.this,
						SearchUserActivity.class);
				intent.putExtra("flag", (byte) 1);
				startActivity(intent);
			}
		});
		chatroomBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FriendActivity.this,
						GroupSelectActivity.class);
				startActivity(intent);
			}
		});
		chatroominfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FriendActivity.this.startActivity(new Intent(FriendActivity.this, ChatRoomInfoActivity.class));
			}
		});
		clearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty query after trimming restores the full list; any other text re-filters
				// the whole of `data` on every change.
				if (TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
					shouldClear();
				} else {
					searchContact(data, clearEditText.getText().toString()
							.trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// First child of the content frame, i.e. the root of this activity's layout, whose layout
		// passes drive the keyboard check.
		mChildOfContent = ((FrameLayout) findViewById(android.R.id.content))
				.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});

		// Header and footer are attached before setAdapter, which older Android ListView versions
		// require.
		listViewFriend.setAdapter(adapter);
		listViewFriend.setPullToRefreshListViewListener(this);
		// Paging starts enabled; bindData turns it off when the first local page comes back short.
		listViewFriend.setPullLoadEnable(true);
	}

	private void showNewCount() {
		FriendRequestDataProvider provider = new FriendRequestDataProvider(this);
		// hasReaded supplies the number shown on the badge; zero hides the badge.
		int count = provider.hasReaded();
		if (count == 0) {
			tv_news.setVisibility(View.GONE);

		} else {
			tv_news.setVisibility(View.VISIBLE);
			tv_news.setText(String.valueOf(count));
		}
	}

	/**
	 * 模糊查询
	 * 
	 * @param text
	 */
	private void searchContact(List<UserInfo> list, String text) {
		// The three passes add into the shared searchData in this order. A query shorter than 6
		// characters first tries a prefix match on name initials, e.g. "zs" runs all three passes,
		// while a 6-character query skips the initials pass. The two pinyin passes skip users that
		// are already present. With an empty source list the adapter is given an empty result.
		searchData.clear();
		if (list.size() != 0 && !TextUtils.isEmpty(text)) {
			if (text.length() < 6)
				searchEase(list, text);
			searchPinYin(list, text);
			searchFullPinYin(list, text);

		}
		adapter.setData(searchData);
		listViewFriend.deferNotifyDataSetChanged();
	}

	/** 匹配名字 */
	private void searchPinYin(List<UserInfo> list, String text) {
		// The converted query is quoted so regex characters in typed text match literally, and
		// find() matches anywhere in the converted display name, ignoring case.
		Pattern p = Pattern.compile(Pattern.quote(PinYinUtil.getPingYin(text)),
				Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < list.size(); i++) {
			if (p.matcher(PinYinUtil.getPingYin(CommonUtil.displayName(list
					.get(i)))).find()
					&& searchData.indexOf(list.get(i)) == -1) {
				searchData.add(list.get(i));
			}
		}
	}

	/** 全拼匹配名字 */
	private void searchFullPinYin(List<UserInfo> list, String text) {
		// The query goes through getFullSpell while each name goes through getPingYin before the
		// substring match.
		Pattern p = Pattern.compile(Pattern.quote(PinYinUtil.getFullSpell(text)),
				Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < list.size(); i++) {
			if (p.matcher(
					PinYinUtil.getPingYin(CommonUtil.displayName(list.get(i))))
					.find()
					&& searchData.indexOf(list.get(i)) == -1) {
				searchData.add(list.get(i));
			}
		}
	}

	/** 简便搜索姓名 */
	private void searchEase(List<UserInfo> list, String text) {
		for (int i = 0; i < list.size(); i++) {
			String simpleSpell = PinYinUtil.getFirstSpell(CommonUtil
					.displayName(list.get(i)));
			// Anchored with ^, so the typed text must be a prefix of the name's initials.
			Pattern p = Pattern.compile("^" + Pattern.quote(text), Pattern.CASE_INSENSITIVE);
			if (p.matcher(simpleSpell).find()) {
				searchData.add(list.get(i));
			}
		}
	}

	/**
	 * Shows the saved refresh time, loads the first local page, and disables paging when fewer
	 * than GET_DATA_NUM rows exist locally. It asks the service for fresh data only when
	 * Config.Sync.refreshFriendData says so.
	 */
	private void bindData() {
		time = Config.Friend.getTime(this, userType);
		if (time > 0)
			listViewFriend.setRefreshTime(CommonUtil
					.getTimeFormatContainToday(time));
		initViewFlow();
		data = friendProvider.list(userType.getValue(), Constants.GET_DATA_NUM,
				0);
		if (data == null || data.size() < Constants.GET_DATA_NUM)
			listViewFriend.setPullLoadEnable(false);
		bindViews();
		if (Config.Sync.refreshFriendData(this, userType.getValue()))
			loadFriendList(0);
	}

	private void refreshData(int method) {
		clearEditText.setText("");// 清空EditText
		// Emptying the box fires onTextChanged, which hands `data` back to the adapter before the
		// reload below.
		clearEditText.clearFocus();
		// Method 1 comes from a reply whose "status" extra was true: the list is replaced by the
		// first page and scrolled to the top. Otherwise the next page is appended.
		if (method == 1) {
			data = friendProvider.list(userType.getValue(),
					Constants.GET_DATA_NUM, 0);
			initViewFlow();
		} else {
			List<UserInfo> userInfos = friendProvider.list(userType.getValue(),
					Constants.GET_DATA_NUM, data.size());
			if (userInfos != null && userInfos.size() > 0)
				data.addAll(userInfos);
		}
		bindViews();
		Config.Friend.saveTime(this, userType, System.currentTimeMillis());
		listViewFriend.setRefreshTime(CommonUtil
				.getTimeFormatContainToday(System.currentTimeMillis()));
		// One is subtracted from the provider's count before display, e.g. 5 shows "4位联系人" and 1
		// hides the footer.
		int counts = friendProvider.getFriendsNum() - 1;
		if (counts > 0) {
			foot.setVisibility(View.VISIBLE);
			tv_friend_counts.setText(counts + "位联系人");
		} else {
			foot.setVisibility(View.GONE);
		}
	}

	private void bindViews() {
		// Clears both the pull-to-refresh and the load-more spinners before the list is rebound.
		stopLoad();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	private void stopLoad() {
		listViewFriend.stopRefresh();
		listViewFriend.stopLoadMore();
	}

	private void initViewFlow() {
		// Scrolls to the top only when rows are already laid out.
		if (listViewFriend != null && listViewFriend.getChildCount() > 0)
			listViewFriend.setSelection(0);
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.FRIENDS_LIST);
		filter.addAction(Constants.Action.FRIEND_REQUEST_SYNC);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	/**
	 * Serves the next page from the local store first; only when that is empty does it ask the
	 * service, starting at the sync position in Config.Sync. The reply comes back as FRIENDS_LIST
	 * and is appended by refreshData(0).
	 */
	@Override
	public void loadNextData() {
		List<UserInfo> userInfos = friendProvider.list(userType.getValue(),
				Constants.GET_DATA_NUM, data.size());
		if (userInfos != null && userInfos.size() > 0) {
			data.addAll(userInfos);
			bindViews();
		} else {
			loadFriendList(Config.Sync.getFriendStart(this, userType.getValue()));
		}
	}

	private void loadFriendList(long startId) {
		// The request goes out as a broadcast to the service action, carrying the command, user
		// type and start id; onRefresh and the first bindData pass 0.
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.putExtra("command", 401);
		intent.putExtra("type", userType.getValue());
		intent.putExtra("start_id", startId);
		sendBroadcast(intent);
	}

	public void onFriendAddClick(View v) {
		// Opens the same search screen, with the same flag, as the header's add-friend button.
		Intent intent = new Intent(this, SearchUserActivity.class);
		intent.putExtra("flag", (byte) 1);
		startActivity(intent);
	}

	public void onFriendsBtnClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// skip the two header rows above the friend items
		UserInfo user = adapter.getFriendItem(position - 2);
		if (user == null)
			return;
		int userId = user.getUserId();
		// Tapping one's own entry shows a toast instead of opening a profile.
		if (userId == PacketDigest.instance().getUserId()) {
			UIToast.showShortToast(R.string.is_my_id);
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the friend sync config before asking for the list from 0.
		Config.Sync.initFriendConfig(this, userType.getValue());
		loadFriendList(0);
	}

	@Override
	public void onLoadMore() {
		loadNextData();
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.Action.FRIENDS_LIST)) {
				// This local shadows the activity's userType field; replies for other user types
				// are ignored.
				byte userType = intent.getByteExtra("flag",
						(byte) 0);
				if (userType != FriendActivity.this.userType.getValue())
					return;

				int counts = intent.getIntExtra("num", 0);
				// A reply with fewer than GET_DATA_NUM rows ends pull-to-load; a full page keeps
				// it enabled.
				if (counts < Constants.GET_DATA_NUM)
					listViewFriend.setPullLoadEnable(false);
				else
					listViewFriend.setPullLoadEnable(true);
				boolean hasClear = intent.getBooleanExtra(
						"status", false);
				int method = hasClear ? 1 : 0;
				// The reload is posted as a message rather than run inside onReceive; arg1 carries
				// the method.
				handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID, method, 0)
						.sendToTarget();
			} else if (action.equals(Constants.Action.FRIEND_REQUEST_SYNC)) {
				showNewCount();
			}
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the activity reachable; if it
	 * has been collected the message is dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<FriendActivity> friendClass;

		MHandler(FriendActivity activity) {
			friendClass = new WeakReference<FriendActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FriendActivity friendActivity = friendClass.get();
			if (friendActivity == null)
				return;

			switch (msg.what) {
			case UPDATE_HANDLER_FRIEND_ID:
				friendActivity.refreshData(msg.arg1);
				break;
			}
		}
	}

	/**
	 * Built during construction, so `this` is the activity that MHandler wraps.
	 */
	private Handler handler = new MHandler(this);

	/**
	 * 輸入法的狀態 包括是否彈出，輸入法高度
	 */
	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always runs the keyboard check.
	 */
	private int usableHeightPrevious;
	private int screenHeight;

	/**
	 * Runs only when the visible height changed. The gap is the root height minus the visible
	 * height minus 50. A gap of at most a quarter of the root height counts as keyboard closed:
	 * root 1920 and visible 1860 give 10 ≤ 480, so focus is dropped. A visible height of 1100
	 * gives 770, which counts as open.
	 */
	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow
					- 50;
			LogUtils.e("heightDifference", heightDifference + "");
			if (heightDifference <= (usableHeightSansKeyboard / 4)
					&& clearEditText.hasFocus()) {
				clearEditText.clearFocus();
				shouldClear();
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	private void shouldClear() {
		// Only an empty box restores the full list, so results for typed text stay on screen after
		// the keyboard closes.
		if (TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
			adapter.setData(data);
			listViewFriend.deferNotifyDataSetChanged();
		}
	}

	/**
	 * Height of the window's visible frame, which shrinks when system windows such as the soft
	 * keyboard cover part of it.
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

}
