/*
 * Keeps the friends table, which holds only user ids, and builds friend lists by joining it to
 * userinfo for names, spelling and other profile fields. Each public method opens its own database
 * through DatabaseHelper and closes it afterwards. Failures are logged and give null from the list
 * methods, false from isFriend and 0 from the count. The two unfiltered list methods pass their
 * rows through sort, which moves entries whose spelling does not start with a letter to the end.
 * sort also records in the static numPosition where that tail begins.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.spell.Spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FriendDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "friends";

	public static final String ID = "_id";

	public static final String USER_ID = "user_id";

	private Context mContext;

	/**
	 * Index of the first entry that sort moved to the tail. It is left unchanged when a sorted
	 * list has no such entries, so it can still hold a value from an earlier call.
	 */
	public static int numPosition = 0;//# 的position

	public FriendDataProvider(Context context) {
		this.mContext = context;
	}

	/****************************************************friend info**************************************************************/
	public List<UserInfo> list() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		StringBuffer buffer = new StringBuffer();
		// The where clause drops friends with no matching userinfo row, so the left join acts as
		// an inner join. Rows are ordered by spell before sort runs.
		buffer.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark from friends a left join userinfo b on a.user_id=b.user_id where a.user_id=b.user_id order by b.spell asc");
		try {
			cursor = db.rawQuery(buffer.toString(), new String[] {});
			while (cursor.moveToNext()) {
				UserInfo info = parseEntity(cursor);
				list.add(info);
			}
			list = sort(list);
			return list;
		} catch (Exception e) {
			LogUtil.e("friend list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Reached only after an exception, so callers get null on failure and an empty list when
		// there are simply no friends.
		return null;
	}

	public List<UserInfo> list(byte userType, int limit, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark");
		buffer.append(" from friends a left join userinfo b on a.user_id=b.user_id");
		// SQLite reads limit offset,count, so offset 20 and limit 10 return rows 21 to 30. The
		// feedback account is left out of these pages.
		buffer.append(" where a.user_id=b.user_id and b.user_type=? and a.user_id != "+Constants.FEEDBACK_ID+" order by b.spell asc limit "+offset+","+limit+"");
		try {
			cursor = db.rawQuery(buffer.toString(), new String[] {String.valueOf(userType)});
			while (cursor.moveToNext()) {
				UserInfo info = parseEntity(cursor);
				list.add(info);
			}
			// Sorting happens within this page only, so non-letter entries move to the end of the
			// page, not to the end of the whole friend list.
			list = sort(list);
			return list;
		} catch (Exception e) {
			LogUtil.e("friend list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	public List<UserInfo> list(String nickname, byte userType, int limit, int offset) {
		if (StringUtils.isEmpty(nickname)) {
			return list(userType, limit, offset);
		}
		// The nickname is turned into its lowercase full spelling and matched as a prefix against
		// spell, fspell and the user id text. These results are not passed to sort, and the
		// feedback account is not excluded here.
		String match = Spell.getFullSpell(nickname).toLowerCase(Locale.getDefault());

		List<UserInfo> list = new ArrayList<UserInfo>();
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark");
		buffer.append(" from friends a left join userinfo b on a.user_id=b.user_id");
		buffer.append(" where a.user_id=b.user_id and ( b.spell like ? or b.user_id like ? or b.fspell like ? ) and b.user_type=? order by b.spell asc limit "+offset+","+limit+"");
		try {
			cursor = db.rawQuery(buffer.toString(), new String[] { match + "%", match + "%", match+"%", String.valueOf(userType)});
			while (cursor.moveToNext()) {
				UserInfo info = parseEntity(cursor);
				list.add(info);
			}
			return list;
		} catch (Exception e) {
			LogUtil.e("friend list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	private List<UserInfo> sort(List<UserInfo> list) {
		List<UserInfo> temp = new ArrayList<UserInfo>();
		for (int i = 0; i < list.size(); i++) {
			UserInfo temInfo = list.get(i);
			char temcha = temInfo.getSpell().toUpperCase(Locale.getDefault()).charAt(0);
			// 64 and 91 sit just outside 'A' to 'Z'. Any first character that is not an uppercase
			// ASCII letter after toUpperCase, such as '#' or a digit, is moved out.
			if (temcha <= 64 || temcha >= 91) {
				temp.add(temInfo);
				list.remove(i);
				// Removing an item shifts the later items left, so i steps back to test the item
				// that now sits at this index.
				i--;
			}
		}

		if (temp.isEmpty()) {
			return list;
		}

		// Letter entries now fill the front of the list, so its size is the index where the moved
		// entries begin. For example, 7 letter entries and 2 others give 7.
		numPosition = list.size();

		int len = temp.size();
		for (int i = 0; i < len; i++) {
			list.add(temp.get(i));
		}
		temp.clear();
		return list;
	}

	private UserInfo parseEntity(Cursor cursor) {
		UserInfo info = new UserInfo();
		info.setUserId(getInt(cursor, USER_ID));
		info.setAvatar(getString(cursor, "avatar"));
		info.setName(getString(cursor, "name"));
		info.setSpell(getString(cursor, "spell"));
		info.setBirthday(getString(cursor, "birthday"));
		info.setSex(getByte(cursor, "sex"));
		info.setUserType(getByte(cursor, "user_type"));
		info.setDistance(getInt(cursor, "distance"));
		info.setSignature(getString(cursor, "signature"));
		info.setCategoryId(getInt(cursor, "category_id"));
		info.setStatus(getString(cursor, "status"));
		info.setLastSyncTime(getLong(cursor, "last_update_time"));
		info.setLastLoginTime(getLong(cursor, "last_login_time"));
		info.setRemark(getString(cursor, "remark"));
		return info;
	}

	public void insert(int uin) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			insert(db, uin);
		} catch (Exception e) {
			LogUtil.e("friend insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Works on the caller's database and neither catches errors nor closes the handle, so the
	 * caller owns both. The single-argument insert wraps it with both.
	 */
	public void insert(SQLiteDatabase db, int uin) {
		db.execSQL("insert or replace into friends(" + USER_ID + ") values(?);",
				new String[] { String.valueOf(uin) });
	}

	public int delete(int uin) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			return db.delete(TABLE_NAME, USER_ID + "=" + uin, null);
		} catch (Exception e) {
			LogUtil.e("friend delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	public void clearAll() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("delete from " + TABLE_NAME);
		} catch (Exception e) {
			LogUtil.e("friend clearAll " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public boolean isFriend(int uin) {
		return isFriend(String.valueOf(uin));
	}

	public boolean isNotFriend(int uin) {
		// isFriend also returns false when its query fails, so this returns true in that case.
		return !isFriend(String.valueOf(uin));
	}

	public boolean isFriend(String uin) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select " + USER_ID + " from friends where " + USER_ID + "=?",
					new String[] { uin });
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

	public int getFriendsNum() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery("select count(" + USER_ID + ") from friends", null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			return count;
		} catch (Exception e) {
			LogUtil.e("friend getFriendsNum " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}
}
