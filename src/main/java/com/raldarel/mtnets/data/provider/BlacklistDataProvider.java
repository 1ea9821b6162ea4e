/*
 * Stores blacklisted user ids in the blacklist table and reads them back as UserInfo objects
 * joined with their userinfo rows. The three list overloads share one select and one parseEntity
 * mapping and differ only in paging or in a keyword filter; the keyword search falls back to the
 * full list when the keyword is empty. Writes go through addBlackList, delete and
 * clearAllBlackList. Every public method except the addBlackList overload that is handed an open
 * database opens its own database with DatabaseHelper.getDB and closes it in finally.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.spell.Spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("DefaultLocale")
public final class BlacklistDataProvider extends BaseProvider {
    public static final String TABLE_NAME = "blacklist";
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";

    private Context mContext;

    public BlacklistDataProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Get all black lists
     *
     * @return 黑名单列表
     */
    public List<UserInfo> list() {
        // A failure is logged and null is returned, unlike the empty list returned when no rows
        // match, so callers must check for null.
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<UserInfo> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // The where clause drops blacklist rows that have no matching userinfo row, so the
            // left join returns the same rows as an inner join, sorted by spell.
            sb.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time ").
                    append("from ").append(BlacklistDataProvider.TABLE_NAME).append(" a left join ").append("userinfo").
                    append(" b on a.user_id=b.user_id ").
                    append("where a.user_id=b.").append("user_id").
                    append(" order by b.spell asc");

            cursor = db.rawQuery(sb.toString(), new String[]{});
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("black list " + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return array;
    }

    /**
     * Get paginated black lists
     *
     * @param count 获取个数
     * @param index 起始位置
     * @return 黑名单列表
     */
    public List<UserInfo> list(int count, int index) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<UserInfo> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // SQLite reads "limit index,count" as offset then row count: index 20 and count 10
            // return the 21st to 30th rows in spell order. Both values are ints appended as text.
            sb.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time ").
                    append("from ").append(BlacklistDataProvider.TABLE_NAME).append(" a left join ").append("userinfo").
                    append(" b on a.user_id=b.user_id ").
                    append("where a.user_id=b.").append("user_id").
                    append(" order by b.spell asc limit ").append(index).append(",").append(count);

            cursor = db.rawQuery(sb.toString(), new String[]{});
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("black list " + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return array;
    }

    /**
     * Search blacklist by key word
     *
     * @param keyword 关键字
     * @return 搜索到的内容
     */
    public List<UserInfo> list(String keyword) {

        // When StringUtils.isEmpty accepts the keyword, the unfiltered list() result is returned
        // instead.
        if (StringUtils.isEmpty(keyword)) {
            return list();
        }

        // The keyword is converted with Spell.getFullSpell and lowercased in the default locale
        // before matching.
        final String spell = Spell.getFullSpell(keyword).toLowerCase(Locale.getDefault());
        List<UserInfo> array = new ArrayList<>();
        UserInfo entity;

        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time ").
                    append("from ").append(BlacklistDataProvider.TABLE_NAME).append(" a left join ").append("userinfo").
                    append(" b on a.user_id=b.user_id ").
                    append("where a.user_id=b.").append("user_id").append(" and ");
            // One pattern is bound to all three placeholders, so a row matches when its spell,
            // user_id or fspell starts with it.
            sb.append("( b.").append("spell like ? or").append(" b.").append(USER_ID).append(" like ? or ").append("b.fspell").append(" like ? ) ");

            sb.append("order by b.spell asc ");
            StringBuilder spellSb = new StringBuilder();
            // The trailing % makes this a prefix match: "abc" becomes "abc%".
            spellSb.append(spell).append("%");
            String fullSpell=spellSb.toString();
            cursor = db.rawQuery(sb.toString(), new String[]{fullSpell,fullSpell,fullSpell});

            while (cursor.moveToNext()) {
                entity = parseEntity(cursor);
                array.add(entity);
            }
        } catch (Exception e) {
            LogUtil.e("black list " + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return array;
    }

    /**
     * Maps the joined columns onto UserInfo. Any column absent from the cursor becomes -1 or an
     * empty string through the BaseProvider readers, and last_update_time is stored as the last
     * sync time.
     */
    private UserInfo parseEntity(Cursor cursor) {
        final UserInfo entity = new UserInfo();
        entity.setUserId(getInt(cursor, "user_id"));
        entity.setAvatar(getString(cursor, "avatar"));
        entity.setName(getString(cursor, "name"));
        entity.setSpell(getString(cursor, "spell"));
        entity.setBirthday(getString(cursor, "birthday"));
        entity.setSex(getByte(cursor, "sex"));
        entity.setUserType(getByte(cursor, "user_type"));
        entity.setDistance(getInt(cursor, "distance"));
        entity.setSignature(getString(cursor, "signature"));
        entity.setCategoryId(getInt(cursor, "category_id"));
        entity.setStatus(getString(cursor, "status"));

        entity.setLastSyncTime(getLong(cursor, "last_update_time"));
        entity.setLastLoginTime(getLong(cursor, "last_login_time"));
        return entity;
    }

    /**
     * 添加用户到黑名单
     *
     * @param userId 用户Id
     */
    public void addBlackList(int userId) {
        // Failures are logged and swallowed, so the caller cannot tell whether the user was added.
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            addBlackList(db, userId);
            LogUtil.e("black addBlackList 1");
        } catch (Exception e) {
            LogUtil.e("black addBlackList " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * 插入SQL到DB语句
     */
    public void addBlackList(SQLiteDatabase db, int userId) {
        // Uses the caller's open database and leaves closing it to the caller, and unlike the
        // other writes it lets exceptions propagate. "insert or replace" makes a constraint
        // conflict replace the existing row instead of failing.
        StringBuilder sb = new StringBuilder();
        sb.append("insert or replace into ").append(TABLE_NAME).append("(").append(USER_ID).append(") ");
        sb.append("values(?)");
        db.execSQL(sb.toString(), new String[]{String.valueOf(userId)});
    }

    /**
     * 删除黑名单
     *
     * @param userId 用户id
     * @return 是否删除成功
     */
    public int delete(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        int j = 0;
        try {
            StringBuilder sb1 = new StringBuilder();
            // userId is an int, so only digits and a minus sign can reach the where clause.
            sb1.append(USER_ID).append("=").append(userId);
            // SQLiteDatabase.delete returns the number of rows removed; j stays 0 if nothing
            // matched or the delete threw.
            j = db.delete(TABLE_NAME, sb1.toString(), null);
        } catch (Exception e) {
            LogUtil.e("black delete " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return j;
    }

    /**
     * 清除所有黑名单
     */
    public void clearAllBlackList() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // Removes every blacklist row and leaves the userinfo rows untouched.
            String sql = "delete from " + TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e("black clearAllBlackList " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Whether or not it is a black list
     *
     * @param userId 需要查询的ID
     * @return 是否是黑名单
     */
    public boolean isBlackList(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append(USER_ID).append(" from ").append(TABLE_NAME).
                    append(" where ").append(USER_ID).append("=?");
            cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(userId)});
            // One matching row is enough. Returning from inside try still runs finally, which
            // closes the cursor and the database, and errors are logged and fall through to false.
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("black isBlackList " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return false;
    }
}
