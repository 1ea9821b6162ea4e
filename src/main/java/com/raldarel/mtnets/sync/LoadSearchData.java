package com.raldarel.mtnets.sync;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of the user search (command 1101), kept for the whole app, per search code: code 1
 * (SearchUserActivity.USER_CODE) fills the user list, any other code the master list.
 * SearchUserCmdReceive stores each page here; the start id of the next page comes with the reply.
 * A page holds at most 36 users (SearchUserCmdSend).
 */
public class LoadSearchData {

	private static final List<UserInfo> userList = new ArrayList<UserInfo>();
	private static final List<UserInfo> masterList = new ArrayList<UserInfo>();
	private static final Map<Byte, Long> startIds = new HashMap<Byte, Long>();
	private static final Map<Byte, String> searchKeys = new HashMap<Byte, String>();
	private static final Map<Byte, Boolean> searching = new HashMap<Byte, Boolean>();

	private Context mContext;

	public LoadSearchData(Context context) {
		mContext = context;
	}

	/**
	 * Starts a new search for key: the first page.
	 */
	public void search(byte code, String key, byte searchType) {
		synchronized (LoadSearchData.class) {
			searchKeys.put(code, key);
			startIds.put(code, 0L);
			searching.put(code, true);
		}
		send(code, key, 0L, searchType);
	}

	/**
	 * Asks for the page after the last one received, unless a request of this code is still
	 * pending or no search was made.
	 */
	public void nextData(byte code, byte searchType) {
		String key;
		long startId;
		synchronized (LoadSearchData.class) {
			key = searchKeys.get(code);
			if (key == null || isSearching(code))
				return;
			startId = getStartId(code);
			searching.put(code, true);
		}
		send(code, key, startId, searchType);
	}

	private void send(byte code, String key, long startId, byte searchType) {
		Intent intent = new Intent(Constants.Action.SERVICE);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("command", 1101);
		intent.putExtra("start_id", startId);
		intent.putExtra("key", key);
		intent.putExtra("type", code);
		intent.putExtra("search_type", searchType);
		mContext.sendBroadcast(intent);
	}

	public static synchronized List<UserInfo> getUserList() {
		return new ArrayList<UserInfo>(userList);
	}

	public static synchronized void addUserList(List<UserInfo> list) {
		userList.addAll(list);
	}

	public static synchronized void addMasterList(List<UserInfo> list) {
		masterList.addAll(list);
	}

	public static synchronized long getStartId(byte code) {
		Long startId = startIds.get(code);
		return startId == null ? 0 : startId;
	}

	public static synchronized void setStartId(byte code, long startId) {
		startIds.put(code, startId);
	}

	public static synchronized String getCurrentSearchKey(byte code) {
		return searchKeys.get(code);
	}

	public static synchronized boolean isSearching(byte code) {
		Boolean b = searching.get(code);
		return b != null && b;
	}

	public static synchronized void setSearching(byte code, boolean isSearching) {
		searching.put(code, isSearching);
	}

	/** Forgets every search. */
	public static synchronized void clear() {
		userList.clear();
		masterList.clear();
		startIds.clear();
		searchKeys.clear();
		searching.clear();
	}

	/** Drops the results of one code; its key and start id stay. */
	public static synchronized void clear(byte code) {
		if (code == 1)
			userList.clear();
		else
			masterList.clear();
	}
}
