/*
 * Keeps which users are in each live room and lists a room's members with their stored profiles.
 * insert adds one membership at a time, delete drops a whole room's list, and list reads it back
 * joined to userinfo. Each method gets the database from DatabaseHelper.getDB, releases it in
 * finally, and logs exceptions instead of throwing them.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of live rooms (roommember, unique per room and user), read together with their
 * userinfo rows.
 */
public final class RoomMemberDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "roommember";

	private Context mContext;

	public RoomMemberDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * The room's members in the order they were stored. A non-empty keyword keeps those whose
	 * name, spelling or id contains it.
	 */
	public List<UserInfo> list(int roomId, String keyword) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			String sql = "select a.user_id,b.name,b.avatar,b.sex,b.birthday,b.signature,b.remark,b.spell"
					+ " from roommember a left join userinfo b on a.user_id=b.user_id where a.room_id=?";
			String[] args;
			if (StringUtils.isEmpty(keyword)) {
				args = new String[] { String.valueOf(roomId) };
			} else {
				sql += " and (b.name like ? or b.spell like ? or a.user_id like ?)";
				// Example: keyword "li" becomes "%li%" and matches a name holding "li" anywhere.
				// SQLite's LIKE ignores ASCII case, and user_id is compared as text, so "12" also
				// matches the id 3125.
				String like = "%" + keyword + "%";
				args = new String[] { String.valueOf(roomId), like, like, like };
			}
			cursor = db.rawQuery(sql + " order by a._id", args);
			while (cursor.moveToNext()) {
				UserInfo info = new UserInfo();
				info.setUserId(getInt(cursor, "user_id"));
				info.setName(getString(cursor, "name"));
				info.setAvatar(getString(cursor, "avatar"));
				info.setSex(getByte(cursor, "sex"));
				info.setBirthday(getString(cursor, "birthday"));
				info.setSignature(getString(cursor, "signature"));
				info.setRemark(getString(cursor, "remark"));
				info.setSpell(getString(cursor, "spell"));
				list.add(info);
			}
		} catch (Exception e) {
			// On failure the members read so far are returned.
			LogUtil.e("roommember list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	public void insert(int roomId, int userId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// "or ignore" relies on the unique index over room and user, so a repeated join
			// changes nothing and raises no error.
			db.execSQL("insert or ignore into roommember(room_id,user_id) values(?,?)", new Object[] { roomId, userId });
		} catch (Exception e) {
			LogUtil.e("roommember insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void delete(int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes every member of the room at once; their userinfo rows stay.
			db.delete(TABLE_NAME, "room_id=?", new String[] { String.valueOf(roomId) });
		} catch (Exception e) {
			LogUtil.e("roommember delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
