/*
 * Stores the conversation list and its unread counts in the messages table. Every method opens the
 * database with DatabaseHelper.getDB, releases it with closeDb in finally, and logs any exception
 * instead of throwing it, so a failed write gives the caller no sign and a failed read returns
 * what it has. The writes try an update first and insert only when no row changed, which keeps a
 * key from getting a second row. list joins each row with the current user's messagemanager
 * settings, and readed and onlineReaded lower the counts that update with newCount raises.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.Msg;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: one row of the messages table per conversation, keyed by (msg_id,
 * msg_type) with msg_type 1 for a user and 2 for a room. The table has no unique index, so the
 * writes look for the row themselves.
 */
public final class MsgDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "messages";

	public static final String MSG_ID = "msg_id";
	public static final String USER_ID = "user_id";
	public static final String MSG_TYPE = "msg_type";
	public static final String MSG_CATEGORY = "msg_category";
	public static final String CONTENT = "content";
	public static final String NEW_COUNT = "new_count";
	public static final String CREATE_TIME = "create_time";
	public static final String MSG_STATUS = "msg_status";

	/**
	 * Context for DatabaseHelper.getDB; the static newCount uses the application context instead.
	 */
	private Context mContext;

	public MsgDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * One page of conversations: pinned ones first (messagemanager.is_top of the current user),
	 * then newest first. isFree comes from the same messagemanager row.
	 */
	public List<Msg> list(int limit, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Msg> list = new ArrayList<Msg>();
		Cursor cursor = null;
		try {
			// The left join keeps conversations that have no messagemanager row, and ifnull turns
			// their missing is_top and is_free into 0. Only messagemanager rows whose my_id is the
			// logged-in user's id are joined. Example: limit 20 and offset 20 give the 21st to
			// 40th conversation in this order.
			cursor = db.rawQuery("select a.msg_id,a.user_id,a.msg_type,a.msg_category,a.content,a.new_count,a.create_time,"
					+ "ifnull(b.is_free,0) as is_free from messages a left join messagemanager b"
					+ " on b.my_id=? and b.user_id=a.msg_id and b.type=a.msg_type"
					+ " order by ifnull(b.is_top,0) desc, a.create_time desc limit ? offset ?",
					new String[] { String.valueOf(PacketDigest.instance().getUserId()), String.valueOf(limit), String.valueOf(offset) });
			while (cursor.moveToNext()) {
				Msg msg = new Msg();
				msg.setMsgId(getInt(cursor, MSG_ID));
				msg.setUserId(getInt(cursor, USER_ID));
				msg.setMsgType(getByte(cursor, MSG_TYPE));
				msg.setMsgCategory(getByte(cursor, MSG_CATEGORY));
				msg.setContent(getString(cursor, CONTENT));
				msg.setNewCount(getInt(cursor, NEW_COUNT));
				msg.setCreateTime(getLong(cursor, CREATE_TIME));
				// is_free is the alias from the select, not a column of messages.
				msg.setIsFree(getInt(cursor, "is_free"));
				list.add(msg);
			}
		} catch (Exception e) {
			// On failure the conversations read so far are returned.
			LogUtil.e("msg list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	/**
	 * Unread messages of all conversations together.
	 */
	public static int newCount() {
		SQLiteDatabase db = DatabaseHelper.getDB(BuyerApplication.getContext());
		Cursor cursor = null;
		int count = 0;
		try {
			// Unread counts of both conversation types are summed; when the query fails count
			// stays 0.
			cursor = db.rawQuery("select sum(new_count) from messages", null);
			if (cursor.moveToNext())
				count = cursor.getInt(0);
		} catch (Exception e) {
			LogUtil.e("msg newCount " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return count;
	}

	/**
	 * Sets the summary of every row of this msg_id; without one, a user conversation (type 1) is
	 * added.
	 */
	public void update(int msgId, int userId, byte category, String content, long time) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			ContentValues values = summary(userId, category, content, time);
			// On the insert path the new row gets type 1 and no unread messages. On the update
			// path msg_type and new_count are not in values, so they keep their stored values.
			if (db.update(TABLE_NAME, values, MSG_ID + "=?", new String[] { String.valueOf(msgId) }) == 0) {
				values.put(MSG_ID, msgId);
				values.put(MSG_TYPE, 1);
				values.put(NEW_COUNT, 0);
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			LogUtil.e("msg update " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Refreshes the summary without changing the unread count; a newly inserted row starts at 0.
	 */
	public void update(int msgId, int userId, byte category, String content, long time, byte msgType) {
		update(msgId, userId, category, content, time, msgType, 0);
	}

	/**
	 * Upserts the summary of (msgId, msgType) and adds newCount to its unread count.
	 */
	public void update(int msgId, int userId, byte category, String content, long time, byte msgType, int newCount) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			SQLiteStatement statement = db.compileStatement("update messages set user_id=?,msg_category=?,content=?,"
					+ "create_time=?,new_count=ifnull(new_count,0)+? where msg_id=? and msg_type=?");
			statement.bindLong(1, userId);
			statement.bindLong(2, category);
			// bindObjectToProgram binds a null content as SQL null, which bindString would reject.
			DatabaseUtils.bindObjectToProgram(statement, 3, content);
			statement.bindLong(4, time);
			statement.bindLong(5, newCount);
			statement.bindLong(6, msgId);
			statement.bindLong(7, msgType);
			// The number of changed rows decides between this update and the insert below.
			int changed = statement.executeUpdateDelete();
			statement.close();
			if (changed == 0) {
				ContentValues values = summary(userId, category, content, time);
				values.put(MSG_ID, msgId);
				values.put(MSG_TYPE, msgType);
				// A new row's unread count is the increment itself.
				values.put(NEW_COUNT, newCount);
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			LogUtil.e("msg update " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Upserts the row of a conversation, for example a newly created room, with its status.
	 */
	public void updateMessage(int roomId, int userId, byte msgType, byte category, String content, byte status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// create_time becomes the device's current time, not a time taken from the message.
			// new_count is not in values, so an existing row keeps its unread count and only a new
			// row starts at 0.
			ContentValues values = summary(userId, category, content, System.currentTimeMillis());
			values.put(MSG_STATUS, status);
			if (db.update(TABLE_NAME, values, MSG_ID + "=? and " + MSG_TYPE + "=?",
					new String[] { String.valueOf(roomId), String.valueOf(msgType) }) == 0) {
				values.put(MSG_ID, roomId);
				values.put(MSG_TYPE, msgType);
				values.put(NEW_COUNT, 0);
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			LogUtil.e("msg updateMessage " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * The conversation was opened: no unread messages left.
	 */
	public void readed(int msgId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Matches msg_id only, so rows of both types that share this id are reset.
			db.execSQL("update messages set new_count=0 where msg_id=?", new Object[] { msgId });
		} catch (Exception e) {
			LogUtil.e("msg readed " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * One message of the conversation was read: one unread less.
	 */
	public void onlineReaded(int chatId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// The new_count>0 condition keeps the count from going below zero; a row at 0 or null
			// is left unchanged.
			db.execSQL("update messages set new_count=new_count-1 where msg_id=? and new_count>0", new Object[] { chatId });
		} catch (Exception e) {
			LogUtil.e("msg onlineReaded " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public int delete(int msgId, byte msgType) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Returns the number of rows deleted. After a failure it returns 0, because the catch
			// falls through to the final return.
			return db.delete(TABLE_NAME, MSG_ID + "=? and " + MSG_TYPE + "=?",
					new String[] { String.valueOf(msgId), String.valueOf(msgType) });
		} catch (Exception e) {
			LogUtil.e("msg delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	public void deleteAllMsg() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes every conversation; messagemanager rows stay.
			db.execSQL("delete from " + TABLE_NAME);
		} catch (Exception e) {
			LogUtil.e("msg deleteAllMsg " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Columns shared by every write. Callers add the key and new_count only before an insert, so
	 * an update never changes them.
	 */
	private ContentValues summary(int userId, byte category, String content, long time) {
		ContentValues values = new ContentValues();
		values.put(USER_ID, userId);
		values.put(MSG_CATEGORY, category);
		values.put(CONTENT, content);
		values.put(CREATE_TIME, time);
		return values;
	}
}
