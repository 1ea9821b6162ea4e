/*
 * Caches user profiles in the userinfo table and reads them back as UserInfo. All writes except
 * addStranger go through save, which updates the user's row and inserts it only when no row
 * changed. addStranger inserts instead and gives way to any row that is already there. Each access
 * gets the database from DatabaseHelper.getDB, releases it in finally, and logs exceptions rather
 * than throwing them, so on failure callers get null or nothing.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.spell.Spell;
import com.syrario.core.PacketDigest;

/**
 * Profiles in the userinfo table, one row per user_id (unique index). The partial writes update
 * only their own columns of an existing row and insert the row when it is missing.
 * last_update_time is the time of the last full profile sync (insert), which ShareOperate uses to
 * decide when to sync again.
 */
public final class UserDataProvider extends BaseProvider {

	public static final String TABLE_NAME = "userinfo";

	public static final String USER_ID = "user_id";

	private Context mContext;

	public UserDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * The stored profile, or null when the user has no row.
	 */
	public UserInfo find(int userId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// select * lets parseEntity read the columns it needs by name.
			cursor = db.rawQuery("select * from userinfo where user_id=?", new String[] { String.valueOf(userId) });
			if (cursor.moveToNext()) {
				return parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("user find " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	/**
	 * Profile of the logged-in user, whose id comes from PacketDigest.
	 */
	public UserInfo getOwnInfo() {
		return getOwnInfo(PacketDigest.instance().getUserId());
	}

	/**
	 * Never null: without a row, a profile holding only the user id.
	 */
	public UserInfo getOwnInfo(int userId) {
		// find also returns null when the query fails, so a failure gives the id-only profile too.
		UserInfo info = find(userId);
		if (info == null) {
			info = new UserInfo();
			info.setUserId(userId);
		}
		return info;
	}

	/**
	 * Loads only some of the columns: the counters, contact fields and room fields that insert
	 * writes are not put into UserInfo.
	 */
	private UserInfo parseEntity(Cursor cursor) {
		UserInfo info = new UserInfo();
		info.setUserId(getInt(cursor, USER_ID));
		info.setName(getString(cursor, "name"));
		info.setAvatar(getString(cursor, "avatar"));
		info.setSex(getByte(cursor, "sex"));
		info.setBirthday(getString(cursor, "birthday"));
		info.setSignature(getString(cursor, "signature"));
		info.setRemark(getString(cursor, "remark"));
		info.setSpell(getString(cursor, "spell"));
		info.setStatus(getString(cursor, "status"));
		info.setCategoryId(getInt(cursor, "category_id"));
		info.setUserType(getByte(cursor, "user_type"));
		info.setVersion(getShort(cursor, "version"));
		info.setDistance(getInt(cursor, "distance"));
		info.setLastLoginTime(getLong(cursor, "last_login_time"));
		info.setLastSyncTime(getLong(cursor, "last_update_time"));
		info.setSchool(getString(cursor, "school"));
		info.setFavorite(getString(cursor, "favorite"));
		info.setJob(getString(cursor, "job"));
		info.setHaunt(getString(cursor, "haunt"));
		info.setIntro(getString(cursor, "intro"));
		return info;
	}

	/**
	 * Writes the whole row from a profile sync (command 519). lastUpdate is the server's time and
	 * goes to last_login_time; last_update_time becomes now.
	 */
	public void insert(int userId, int rank, int coin, int friends, int fans, int relation, int userType, int sex,
			int categoryId, int version, long lastUpdate, int distance, String mobile, String name, String spell,
			String fspell, String birthday, String avatar, String signature, String status, String school,
			String favorite, String job, String haunt, String photo, int roomId, String roomName, String roomAvatar,
			String roomDescription, String email, String weibo, int mobileVerified, int emailVerified,
			String photoId, int inviterId, int exp, String intro, String remark) {
		ContentValues values = new ContentValues();
		values.put("rank", rank);
		values.put("coin", coin);
		values.put("friends", friends);
		values.put("fans", fans);
		values.put("relation", relation);
		values.put("user_type", userType);
		values.put("sex", sex);
		values.put("category_id", categoryId);
		values.put("version", version);
		// lastUpdate is loaded back by parseEntity as lastLoginTime.
		values.put("last_login_time", lastUpdate);
		values.put("distance", distance);
		values.put("mobile", mobile);
		values.put("name", name);
		// Here spell and fspell come from the caller, while the partial writes compute them with
		// putSpell.
		values.put("spell", spell);
		values.put("fspell", fspell);
		values.put("birthday", birthday);
		values.put("avatar", avatar);
		values.put("signature", signature);
		values.put("status", status);
		values.put("school", school);
		values.put("favorite", favorite);
		values.put("job", job);
		values.put("haunt", haunt);
		values.put("photo", photo);
		values.put("room_id", roomId);
		values.put("room_name", roomName);
		values.put("room_avatar", roomAvatar);
		values.put("room_description", roomDescription);
		values.put("email", email);
		values.put("weibo", weibo);
		values.put("mobile_verified", mobileVerified);
		values.put("email_verified", emailVerified);
		values.put("photo_id", photoId);
		values.put("inviter_id", inviterId);
		values.put("exp", exp);
		values.put("intro", intro);
		values.put("remark", remark);
		values.put("last_update_time", System.currentTimeMillis());
		// On an existing row, save replaces every column put here; user_id is added to values only
		// when an insert is needed.
		save(userId, values, "user insert ");
	}

	public void insertBaseInfo(int userId, byte sex, String name, String avatar, String birthday) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("birthday", birthday);
		// The spellings are recomputed from the new name, so sorting and searching stay in step
		// with it.
		putSpell(values, name);
		save(userId, values, "user insertBaseInfo ");
	}

	public void insertBaseInfo(int userId, byte sex, String name, String avatar, String birthday,
			String signature, byte userType, String remark) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("birthday", birthday);
		values.put("signature", signature);
		// userType is a byte here and an int in insert; both are stored in user_type.
		values.put("user_type", userType);
		values.put("remark", remark);
		putSpell(values, name);
		save(userId, values, "user insertBaseInfo ");
	}

	/** The spellings of the name, which lists sort, index and search by. */
	private static void putSpell(ContentValues values, String name) {
		// Both spellings are stored in lowercase.
		values.put("spell", Spell.getFullSpell(name).toLowerCase());
		values.put("fspell", Spell.getFullFirstSpell(name).toLowerCase());
	}

	public void insertBaseInfoForSign(int userId, byte sex, String name, String avatar, String birthday,
			String signature) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("birthday", birthday);
		values.put("signature", signature);
		putSpell(values, name);
		save(userId, values, "user insertBaseInfoForSign ");
	}

	/**
	 * Writes only the name, the avatar and the spellings, so a user seen in a room keeps any other
	 * stored fields.
	 */
	public void insertBaseInfoForRoom(int userId, String name, String avatar) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("avatar", avatar);
		putSpell(values, name);
		save(userId, values, "user insertBaseInfoForRoom ");
	}

	/**
	 * A minimal row for a sender that is not a friend; an existing row is left as it is.
	 */
	public void addStranger(int userId, String name, String spell, String fspell) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			ContentValues values = new ContentValues();
			values.put(USER_ID, userId);
			values.put("name", name);
			values.put("spell", spell);
			values.put("fspell", fspell);
			// CONFLICT_IGNORE against the unique user_id lets a present row win. The spellings are
			// stored as given, not computed.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			LogUtil.e("user addStranger " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Records the inviter on the current user's own row.
	 */
	public void addInviter(int inviterId) {
		ContentValues values = new ContentValues();
		values.put("inviter_id", inviterId);
		// When the current user has no row yet, one is created holding only user_id and
		// inviter_id.
		save(PacketDigest.instance().getUserId(), values, "user addInviter ");
	}

	/**
	 * Sets one column, for example "avatar" or "remark", of the user's row.
	 */
	public void setColumnInfo(int userId, String column, String value) {
		ContentValues values = new ContentValues();
		// column goes into the SQL as a name, so it must be a userinfo column; any other name
		// makes the update throw, and save logs it.
		values.put(column, value);
		save(userId, values, "user setColumnInfo ");
	}

	private void save(int userId, ContentValues values, String tag) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// SQLite counts a matched row as changed even when its values stay the same, so a row
			// that already holds these values does not lead to a duplicate insert.
			if (db.update(TABLE_NAME, values, USER_ID + "=?", new String[] { String.valueOf(userId) }) == 0) {
				// user_id is added only here, because the update already selects the row by it.
				values.put(USER_ID, userId);
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			// tag names the calling method in the log.
			LogUtil.e(tag + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
