/*
 * Caches live room details in the roominfo table. find turns a row into a RoomInfo, insert writes
 * a full sync over any existing row, and the two setters change columns of a row that must already
 * exist. Every method gets the database from DatabaseHelper.getDB, releases it in finally, and
 * logs exceptions instead of throwing them.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * Live rooms in the roominfo table, one row per room_id (unique index). last_update_time is the
 * time of the last room info sync.
 */
public final class RoomDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "roominfo";

	public static final String ROOM_ID = "room_id";

	private Context mContext;

	public RoomDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * Returns null when the room has no row or the query fails. lastSyncTime is loaded from
	 * last_update_time, the time of the last insert.
	 */
	public RoomInfo find(int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from roominfo where room_id=?", new String[] { String.valueOf(roomId) });
			if (cursor.moveToNext()) {
				RoomInfo info = new RoomInfo();
				info.setRoomId(getInt(cursor, ROOM_ID));
				info.setVersion(getShort(cursor, "version"));
				info.setCategoryId(getInt(cursor, "category_id"));
				info.setInNum(getInt(cursor, "in_num"));
				info.setMaxNum(getInt(cursor, "max_num"));
				info.setActStatus(getByte(cursor, "act_status"));
				info.setActorId(getInt(cursor, "actor_id"));
				info.setMasterId(getString(cursor, "master_id"));
				info.setRoomName(getString(cursor, "room_name"));
				info.setLiveurl(getString(cursor, "liveurl"));
				info.setAvatar(getString(cursor, "avatar"));
				info.setDescription(getString(cursor, "description"));
				info.setTime(getLong(cursor, "time"));
				info.setLastSyncTime(getLong(cursor, "last_update_time"));
				return info;
			}
		} catch (Exception e) {
			LogUtil.e("room find " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	/**
	 * Writes the whole row from a room info sync.
	 */
	public void insert(int roomId, short version, int categoryId, int inNum, int maxNum, byte actStatus,
			int actorId, String masterId, String name, String liveUrl, String avatar, String description, long time) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			ContentValues values = new ContentValues();
			values.put(ROOM_ID, roomId);
			values.put("version", version);
			values.put("category_id", categoryId);
			values.put("in_num", inNum);
			values.put("max_num", maxNum);
			values.put("act_status", actStatus);
			values.put("actor_id", actorId);
			values.put("master_id", masterId);
			values.put("room_name", name);
			values.put("liveurl", liveUrl);
			values.put("avatar", avatar);
			values.put("description", description);
			values.put("time", time);
			// The sync time is the device clock at the moment of the write, while time comes from
			// the caller.
			values.put("last_update_time", System.currentTimeMillis());
			// With the unique room_id, CONFLICT_REPLACE deletes the old row and inserts this one.
			// Any column not put here therefore goes back to its default instead of keeping its
			// old value.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Only act_status and in_num change; last_update_time stays as it is, so this does not count
	 * as a sync.
	 */
	public void updateRoomInfo(int roomId, byte actStatus, int inNum) {
		ContentValues values = new ContentValues();
		values.put("act_status", actStatus);
		values.put("in_num", inNum);
		update(roomId, values);
	}

	public void updateAvatar(int roomId, String url) {
		ContentValues values = new ContentValues();
		values.put("avatar", url);
		update(roomId, values);
	}

	/**
	 * This is an update only: a room with no row is not created. Zero changed rows is not an
	 * error, so nothing is logged in that case.
	 */
	private void update(int roomId, ContentValues values) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.update(TABLE_NAME, values, ROOM_ID + "=?", new String[] { String.valueOf(roomId) });
		} catch (Exception e) {
			LogUtil.e("room update " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
