/*
 * Reads and writes group chat rows through DatabaseHelper, opening the database on each call and
 * closing it in finally. Readers map rows with parseEntity. Every writer builds a ContentValues of
 * only the columns it changes and hands it to save, which updates the row by room_id and inserts a
 * new row when none matched. Errors are logged and swallowed, so lookups then return null, false
 * or the rows read before the failure.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats in the groupchatinfo table, one row per room_id (unique index). master_id holds the
 * comma-separated member ids, owner_id the owner, in_num and max_num the member count.
 */
public final class GroupChatInfoDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "groupchatinfo";

	public static final String ROOM_ID = "room_id";

	/**
	 * Kept only to pass to DatabaseHelper.getDB on each call.
	 */
	private Context mContext;

	public GroupChatInfoDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * Returns the first row for room_id, or null when none matches or the query throws; returning
	 * inside try still runs finally, so the cursor and the database are closed.
	 */
	public GroupChatInfo find(int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select room_id,room_name,in_num,avatar,master_id from groupchatinfo where room_id=?",
					new String[] { String.valueOf(roomId) });
			if (cursor.moveToNext())
				return parseEntity(cursor);
		} catch (Exception e) {
			LogUtil.e("groupchat find " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	/**
	 * The groups saved to the contacts (is_contact 1) that the user has not left (act_status 2), by name.
	 */
	public List<GroupChatInfo> listContacts() {
		List<GroupChatInfo> list = new ArrayList<GroupChatInfo>();
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// act_status null is tested on its own because in SQL null<>'2' is not true, so rows
			// that never got a status would otherwise drop out of the list.
			cursor = db.rawQuery("select room_id,room_name,in_num,avatar,master_id from groupchatinfo"
					+ " where is_contact=? and (act_status is null or act_status<>?) order by room_name", new String[] { "1", "2" });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("groupchat listContacts " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	/**
	 * Passes column names to getInt and getString, so every query feeding it must select all five
	 * of these columns.
	 */
	private GroupChatInfo parseEntity(Cursor cursor) {
		GroupChatInfo info = new GroupChatInfo();
		info.setRoomId(getInt(cursor, ROOM_ID));
		info.setRoomName(getString(cursor, "room_name"));
		info.setInNum(getInt(cursor, "in_num"));
		info.setAvatar(getString(cursor, "avatar"));
		info.setMasterId(getString(cursor, "master_id"));
		return info;
	}

	public boolean isContacts(int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// False both when the room has no row and when is_contact is anything but 1; a null is
			// read as 0 by getInt.
			cursor = db.rawQuery("select is_contact from groupchatinfo where room_id=?", new String[] { String.valueOf(roomId) });
			if (cursor.moveToNext())
				return cursor.getInt(0) == 1;
		} catch (Exception e) {
			LogUtil.e("groupchat isContacts " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return false;
	}

	/**
	 * A placeholder row after joining a room; its details come with the room info sync.
	 */
	public void insert(int roomId) {
		// The empty ContentValues makes save skip the update and insert a row with only room_id;
		// with CONFLICT_IGNORE an existing row stays as it was.
		save(roomId, new ContentValues());
	}

	/**
	 * A newly created group with its member ids.
	 */
	public void insert(int roomId, int count, String memberIds) {
		// Writes only in_num, max_num and master_id, so name, owner and is_contact stay unset on a
		// new row and unchanged on an existing one.
		updateRoomInfo(roomId, count, memberIds);
	}

	public void insert(int roomId, String name, int maxCount, String memberIds, String ownerId, int isContact) {
		ContentValues values = new ContentValues();
		values.put("room_name", name);
		// in_num also takes maxCount, so a newly inserted group starts with both counts equal.
		values.put("in_num", maxCount);
		values.put("max_num", maxCount);
		values.put("master_id", memberIds);
		values.put("owner_id", ownerId);
		values.put("is_contact", isContact);
		// Only this overload stamps last_update_time; the other writers leave it untouched.
		values.put("last_update_time", System.currentTimeMillis());
		save(roomId, values);
	}

	public void updateRoomInfo(int roomId, String name) {
		ContentValues values = new ContentValues();
		values.put("room_name", name);
		save(roomId, values);
	}

	public void updateRoomInfo(int roomId, int count, String memberIds) {
		ContentValues values = new ContentValues();
		values.put("in_num", count);
		values.put("max_num", count);
		values.put("master_id", memberIds);
		save(roomId, values);
	}

	/**
	 * A flag of 1 makes the group show in listContacts, and isContacts tests for the same value.
	 */
	public void updateContact(int roomId, byte flag) {
		ContentValues values = new ContentValues();
		values.put("is_contact", flag);
		save(roomId, values);
	}

	/**
	 * act_status of the group; 2 means the user quit it.
	 */
	public void updateStatus(int roomId, byte status) {
		// A status of 2 drops the group from listContacts even while is_contact is 1.
		ContentValues values = new ContentValues();
		values.put("act_status", status);
		save(roomId, values);
	}

	private void save(int roomId, ContentValues values) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// The empty check must come first, because SQLiteDatabase.update throws on empty
			// values; zero rows updated means the room has no row yet, so control falls through to
			// the insert.
			if (values.size() == 0 || db.update(TABLE_NAME, values, ROOM_ID + "=?", new String[] { String.valueOf(roomId) }) == 0) {
				// room_id is added only on the insert path, so the update never rewrites the key
				// column.
				values.put(ROOM_ID, roomId);
				// With the unique room_id index, a row inserted by another call in the meantime
				// makes this insert a no-op, and the values passed here are dropped.
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			LogUtil.e("groupchat save " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
