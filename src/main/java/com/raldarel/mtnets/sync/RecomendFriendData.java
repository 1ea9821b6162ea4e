package com.raldarel.mtnets.sync;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended friends (command 1637), kept for the whole app. RecomenFriendCmdReceive stores
 * each page here; the start id of the next page comes with the reply. A page holds at most 36
 * users.
 */
public class RecomendFriendData {

	private static final List<UserInfo> userList = new ArrayList<UserInfo>();
	private static int startId;
	private static boolean searching;
	/** The filters of the last search, which the next pages keep. */
	private static int area;
	private static int classify;

	private Context mContext;

	public RecomendFriendData(Context context) {
		mContext = context;
	}

	/**
	 * Starts a new list for a city and a category; 0 means any.
	 */
	public void search(int cityId, int classifyId) {
		synchronized (RecomendFriendData.class) {
			area = cityId;
			classify = classifyId;
			startId = 0;
			searching = true;
		}
		send(cityId, classifyId, 0);
	}

	/**
	 * Asks for the page after the last one received, unless a request is still pending.
	 */
	public void nextData() {
		int cityId, classifyId, start;
		synchronized (RecomendFriendData.class) {
			if (searching)
				return;
			searching = true;
			cityId = area;
			classifyId = classify;
			start = startId;
		}
		send(cityId, classifyId, start);
	}

	private void send(int cityId, int classifyId, int start) {
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("command", 1637);
		intent.putExtra("area", cityId);
		intent.putExtra("classification", classifyId);
		intent.putExtra("start_id", start);
		mContext.sendBroadcast(intent);
	}

	/**
	 * A copy: the receive thread clears and fills the list while a screen's adapter shows what it
	 * got last.
	 */
	public static synchronized List<UserInfo> getUserList() {
		return new ArrayList<UserInfo>(userList);
	}

	public static synchronized void addUserList(List<UserInfo> list) {
		userList.addAll(list);
	}

	public static synchronized int getStartId() {
		return startId;
	}

	public static synchronized void setStartId(int id) {
		startId = id;
	}

	public static synchronized void setSearching(boolean isSearching) {
		searching = isSearching;
	}

	public static synchronized void clear() {
		userList.clear();
	}
}
