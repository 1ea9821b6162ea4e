/*
 * Stores friend requests in the friendrequest table, where type 1 marks a received request and
 * type 2 a sent one, along with a readed flag. Received requests are paged newest first and turned
 * into FriendRequest objects by parseEntity. hasReaded counts the unread received requests,
 * updateState marks one as read, and hasSended checks for an outgoing request. Each method opens
 * and closes its own database and logs failures instead of throwing them.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class FriendRequestDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "friendrequest";

	public static final String ID = "_id";

	public static final String USER_ID = "user_id";

	public static final String AVATAR = "avatar";

	public static final String REMARK = "remark";

	public static final String NICK_NAME = "nickname";

	public static final String CREATE_TIEM = "createtime";

	public static final String TYPE = "type"; // 1 接收到请求   2 发送请求

	public static final String READED = "readed";

	private Context mContext;

	public FriendRequestDataProvider(Context context) {
		this.mContext = context;
	}

	/****************************************************friend request info***********************************************************/
	public List<FriendRequest> list(int limit, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<FriendRequest> list = new ArrayList<FriendRequest>();
		Cursor cursor = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("select " + USER_ID + "," + NICK_NAME + "," + AVATAR + "," + REMARK + "," + READED + "," + CREATE_TIEM);
			buffer.append(" from friendrequest");
			// Only received requests are listed; sent ones serve hasSended.
			buffer.append(" where type=1");
			buffer.append(" order by " + CREATE_TIEM + " desc");
			// Uses SQLite's limit offset,count form, so offset 0 and limit 20 give the 20 newest
			// requests.
			buffer.append(" limit " + offset + "," + limit);

			cursor = db.rawQuery(buffer.toString(), new String[] {});
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
			return list;
		} catch (Exception e) {
			LogUtil.e("black list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Only reached on an exception; an empty page comes back as an empty list.
		return null;
	}

	private FriendRequest parseEntity(Cursor cursor) {
		FriendRequest info = new FriendRequest();
		info.setUserId(getInt(cursor, USER_ID));
		info.setAvatar(getString(cursor, AVATAR));
		info.setRemark(getString(cursor, REMARK));
		info.setNickname(getString(cursor, NICK_NAME));
		info.setCreateTime(getLong(cursor, CREATE_TIEM));
		info.setReaded(getByte(cursor, READED));
		return info;
	}

	public void insert(int userid, String nickname, String avatar, String remark, byte readed, long createtime, int type) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] objects = { userid, nickname, avatar, remark, readed, createtime, type };
		try {
			// A row that breaks a unique constraint is replaced instead of raising an error.
			db.execSQL("insert or replace into " + TABLE_NAME + "(" + USER_ID + "," + NICK_NAME + "," + AVATAR + "," + REMARK + "," + READED + "," + CREATE_TIEM + "," + TYPE + ") values(?,?,?,?,?,?,?);", objects);
		} catch (Exception e) {
			LogUtil.e("insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public int delete(int uin) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes every row for this user id, whether the request was received or sent.
			return db.delete(TABLE_NAME, USER_ID + "=" + uin, null);
		} catch (Exception e) {
			LogUtil.e("friendrequest delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	public int hasReaded() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		int i = 0;
		try {
			// Counts unread received requests by stepping through the matched rows one at a time.
			// A failure partway returns the count reached so far, and 0 if the query itself fails.
			String sql = "select " + USER_ID + " from " + TABLE_NAME + " where " + READED + "=0 and type=1";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				i++;
			}
		} catch (Exception e) {
			LogUtil.e("friend isFriend " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return i;
	}

	public boolean hasSended(int userid) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// True only when an outgoing request to this user is stored.
			String sql = "select " + USER_ID + " from " + TABLE_NAME + " where type=2 and " + USER_ID + "=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(userid) });
			if (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.e("friend isFriend " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return false;
	}

	public void updateState(int uid) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Marks only the received request from uid as read; a sent request to the same user
			// keeps its flag.
			db.execSQL("update " + TABLE_NAME + " set " + READED + "=? where " + USER_ID + "=? and " + TYPE + "=?", new Object[] { 1, uid, 1 });
		} catch (Exception e) {
			LogUtil.e("friendrequest updateState " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

}
