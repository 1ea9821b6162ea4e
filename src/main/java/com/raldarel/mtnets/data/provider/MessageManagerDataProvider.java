/*
 * Every query and write finds rows by the same WHERE on my_id, user_id and type, and args builds
 * its three bound strings. Reads go through getFlag, which returns one integer column of the first
 * matching row. Writes go through save, which updates the matching rows and inserts when none
 * matched. Each call opens the database from DatabaseHelper and closes it in finally, and errors
 * are only logged.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * Per-owner conversation flags in the messagemanager table: is_free (do not disturb) and is_top
 * (pinned), one row per (my_id, user_id, type) with type 1 for a user and 2 for a room. The table
 * has no unique index, so adding a row that exists updates it instead.
 */
public final class MessageManagerDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "messagemanager";

	/**
	 * Shared by reads and writes so both address the same row; args must list its values in the
	 * same order as these placeholders.
	 */
	private static final String WHERE = "my_id=? and user_id=? and type=?";

	private Context mContext;

	public MessageManagerDataProvider(Context context) {
		mContext = context;
	}

	public boolean isFreeList(int myId, int userId, int type) {
		// A missing row gives -1, so it reads as false, the same as a stored 0.
		return getFlag("is_free", myId, userId, type) == 1;
	}

	public boolean isTopList(int myId, int userId, int type) {
		return getFlag("is_top", myId, userId, type) == 1;
	}

	public boolean isMessageManagerList(int myId, int userId, int type) {
		// True when a row matches; a query that throws also yields -1 and so reads as false.
		return getFlag("_id", myId, userId, type) != -1;
	}

	/**
	 * The column of the row, or -1 without a row.
	 */
	private int getFlag(String column, int myId, int userId, int type) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// column is joined into the SQL text, so only the fixed names this class passes belong
			// there; the ids go in as bound arguments.
			cursor = db.rawQuery("select " + column + " from messagemanager where " + WHERE, args(myId, userId, type));
			if (cursor.moveToNext())
				return cursor.getInt(0);
		} catch (Exception e) {
			LogUtil.e("messagemanager " + column + " " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return -1;
	}

	/**
	 * Has the same effect as updateAllStatus: save updates an existing row instead of adding a
	 * second one.
	 */
	public void addMessageManagerList(int myId, int userId, int type, int isFree, int isTop) {
		ContentValues values = new ContentValues();
		values.put("is_free", isFree);
		values.put("is_top", isTop);
		save(values, myId, userId, type);
	}

	public void updateAllStatus(int isFree, int isTop, int myId, int userId, int type) {
		ContentValues values = new ContentValues();
		values.put("is_free", isFree);
		values.put("is_top", isTop);
		save(values, myId, userId, type);
	}

	/**
	 * Only is_free is written, so a newly inserted row gets no is_top value from this call.
	 */
	public void updateIsFreeStatus(int isFree, int myId, int userId, int type) {
		ContentValues values = new ContentValues();
		values.put("is_free", isFree);
		save(values, myId, userId, type);
	}

	public void updateIsTopStatus(int isTop, int myId, int userId, int type) {
		ContentValues values = new ContentValues();
		values.put("is_top", isTop);
		save(values, myId, userId, type);
	}

	public void clearAllMessageManager() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes the rows of every owner, not only one my_id.
			db.execSQL("delete from " + TABLE_NAME);
		} catch (Exception e) {
			LogUtil.e("messagemanager clear " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	private void save(ContentValues values, int myId, int userId, int type) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// update returns the count of rows changed, and every duplicate row for the key is
			// changed; zero means no row exists, so the key columns are added and a row is
			// inserted.
			if (db.update(TABLE_NAME, values, WHERE, args(myId, userId, type)) == 0) {
				values.put("my_id", myId);
				values.put("user_id", userId);
				values.put("type", type);
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			LogUtil.e("messagemanager save " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	private static String[] args(int myId, int userId, int type) {
		// Order matches the WHERE placeholders: my_id, then user_id, then type.
		return new String[] { String.valueOf(myId), String.valueOf(userId), String.valueOf(type) };
	}
}
