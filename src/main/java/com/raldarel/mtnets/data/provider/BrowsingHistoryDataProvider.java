/*
 * Keeps a browsing history in the browsinghistory table, where each entry is identified by its
 * data, type and detail values and ordered by browsetime. Two write paths keep a single row for
 * each such triple: addUrlHistory1 deletes and re-inserts it, while addUrlHistory updates the time
 * of an existing row or inserts a new one. Reads return entries newest first, either per type up
 * to a limit or as the single newest entry of types 1 and 2. The static methods open the database
 * from the Context they are given, list uses the constructor's context, and each closes it in
 * finally.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.BrowsingHistory;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class    BrowsingHistoryDataProvider extends BaseProvider {
    public static final String TABLE_NAME = "browsinghistory";
    public static final String ID = "_id";
    public static final String DATA = "data";
    public static final String BROWSETIME = "browsetime";
    public static final String TYPE = "type";
    public static final String DETAIL = "detail";

    private Context mContext;

    public BrowsingHistoryDataProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Fills only the four stored fields; the _id column is never selected, so no id is mapped.
     */
    private BrowsingHistory parseEntity(Cursor cursor) {
        final BrowsingHistory entity = new BrowsingHistory();
        entity.setData(getString(cursor, BrowsingHistoryDataProvider.DATA));
        entity.setBrowseTime(getLong(cursor, BrowsingHistoryDataProvider.BROWSETIME));
        entity.setType(getString(cursor, BrowsingHistoryDataProvider.TYPE));
        entity.setDetail(getString(cursor, BrowsingHistoryDataProvider.DETAIL));
        return entity;
    }

    /**
     * Returns 1 when both statements succeed and 0 when either throws, after logging. Deleting the
     * matching row first means the replace always writes a fresh row carrying the new browse time.
     */
    public static int addUrlHistory1(BrowsingHistory urlhistoryEntity, Context mContext) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            StringBuilder spellsSb = new StringBuilder();
            spellsSb.append("delete from ").append(TABLE_NAME).append(" ").append(" WHERE data=? and type=? and detail=?;");
            db.execSQL(spellsSb.toString(), new Object[]{urlhistoryEntity.getData(), urlhistoryEntity.getType(), urlhistoryEntity.getDetail()});

            StringBuilder sb = new StringBuilder();
            sb.append("replace INTO ").append(TABLE_NAME).append(" (").append(DATA).append(", ").append(BROWSETIME).append(",").append(TYPE).append(",").append(DETAIL).append(") ");
            sb.append("VALUES (?,?,?,?);");
            db.execSQL(sb.toString(), new Object[]{urlhistoryEntity.getData(), urlhistoryEntity.getBrowseTime(), urlhistoryEntity.getType(), urlhistoryEntity.getDetail()});
        } catch (Exception e) {
            LogUtil.e("add UrlHistory queue " + e.getMessage());
            return 0;
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 1;
    }
    /**
     * Deletes the rows whose _id is among the shareConfigMaxSize newest rows of the given type, so
     * with "20" up to 20 of the most recent rows go and older rows stay. Returns 1 on success and
     * 0 after a logged failure.
     */
    public static int deleteUrlHistory(String shareConfigMaxSize,String type,Context context) {
        SQLiteDatabase db = DatabaseHelper.getDB(context);
        try {
            StringBuilder spellsSb = new StringBuilder();
            spellsSb.append("delete from ").append(TABLE_NAME).append(" ").append(" WHERE ").append(ID).
                    append(" in ").append(" (select ").append(ID);
            spellsSb.append(" from ").append(TABLE_NAME);
            spellsSb.append(" WHERE ").append(TYPE).append(" = ?");
            spellsSb.append(" order by ").append(BROWSETIME).append(" desc LIMIT ").append("?").append(");");
            // The binding order matches the placeholders: type for the inner where, then the
            // limit.
            db.execSQL(spellsSb.toString(), new String[]{type ,shareConfigMaxSize});

        } catch (Exception e) {
            LogUtil.e("add UrlHistory queue " + e.getMessage());
            return 0;
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 1;
    }
    /**
     * Removes the rows matching all three values, with arguments bound in the order type, data,
     * detail to follow the placeholders. Returns 1 on success and 0 after a logged failure,
     * whether or not a row matched.
     */
    public static int deleteUrlData(String data,String type,String detail,Context context) {
        SQLiteDatabase db = DatabaseHelper.getDB(context);
        try {
            StringBuilder spellsSb = new StringBuilder();
            spellsSb.append("delete from ").append(TABLE_NAME).append(" ").append(" WHERE ").append(TYPE).
                    append(" = ?").append(" and ").append(DATA).append("= ?").append(" and ").append(DETAIL).append("=?;");
            db.execSQL(spellsSb.toString(), new String[]{type, data,detail });

        } catch (Exception e) {
            LogUtil.e("add UrlHistory queue " + e.getMessage());
            return 0;
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 1;
    }
    /**
     * Looks up the triple first, then either updates its browse time or inserts a new row, so a
     * repeated visit does not add a second row. Failures are only logged.
     */
    public static void addUrlHistory(BrowsingHistory urlhistoryEntity, Context context) {
        SQLiteDatabase db = DatabaseHelper.getDB(context);
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append("select a.").append(DATA).append(",a.").append(BROWSETIME).
                    append(",a.").append(TYPE).append(",a.").append(DETAIL).
                    append(" from ").append(BrowsingHistoryDataProvider.TABLE_NAME).append(" a ").
                    append(" WHERE ").append(DATA).append("=? and ").append(TYPE).append("=? and ").append(DETAIL).append("=?;");
           cursor= db.rawQuery(stringBuilder.toString(),new String[]{urlhistoryEntity.getData(),urlhistoryEntity.getType(),urlhistoryEntity.getDetail()});
            if ( cursor.moveToNext() ){
                stringBuilder = new StringBuilder();
                stringBuilder.append("update ").append(TABLE_NAME);
                stringBuilder.append(" set ").append(BROWSETIME).append("=?").
                        append(" where ").append(DATA).append("=? and ").append(TYPE).append("=? ").append(" and ").append(DETAIL).append("=?");
                // The browse time is bound as its decimal text here, while the insert below binds
                // it as a number.
                db.execSQL(stringBuilder.toString(), new String[]{String.valueOf(urlhistoryEntity.getBrowseTime()), urlhistoryEntity.getData(), urlhistoryEntity.getType(),urlhistoryEntity.getDetail()});
            }else {
                StringBuilder spellsSb = new StringBuilder();
                spellsSb.append("insert or replace into ").append(TABLE_NAME).append(" (").append(DATA).append(", ").append(BROWSETIME).append(",").append(TYPE).append(",").append(DETAIL).append(") ");
                spellsSb.append("VALUES (?,?,?,?);");
                db.execSQL(spellsSb.toString(), new Object[]{urlhistoryEntity.getData(), urlhistoryEntity.getBrowseTime(), urlhistoryEntity.getType(),urlhistoryEntity.getDetail()});
            }
        } catch (Exception e) {
            LogUtil.e("add UrlHistory queue " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
    }



    /**
     * 获取url列表
     */
    public List<BrowsingHistory> listNewUrl(Context context) {
        // Uses the passed context rather than the one from the constructor, and returns null on
        // failure.
        SQLiteDatabase db = DatabaseHelper.getDB(context);
        List<BrowsingHistory> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Two queries each take the single newest row, first of type 1 and then of type 2, so
            // the list has at most two entries and type 1 comes first when both exist.
            sb.append("select a.").append(DATA).append(",a.").append(BROWSETIME).append(",a.").append(TYPE).append(",a.").append(DETAIL).append(" from ").append(BrowsingHistoryDataProvider.TABLE_NAME).append(" a ").
                    append(" WHERE ").append("a.").append(TYPE).append("=1").
                    append(" order by a.").append(BROWSETIME).append(" desc LIMIT 1");
            cursor = db.rawQuery(sb.toString(), null);
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
            sb = new StringBuilder();
            sb.append("select a.").append(DATA).append(",a.").append(BROWSETIME).append(",a.").append(TYPE).append(",a.").append(DETAIL).append(" from ").append(BrowsingHistoryDataProvider.TABLE_NAME).append(" a").
                    append(" WHERE ").append("a.").append(TYPE).append("=2").append(" order by a.").append(BROWSETIME).append(" desc LIMIT 1");
            // The first cursor is closed before the variable is reused, since finally only closes
            // the second one.
            cursor.close();
            cursor = db.rawQuery(sb.toString(), null);
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("browsinghistory queue list " + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return array;
    }

    /**
     * 获取浏览记录列表
     */
    public List<BrowsingHistory> list(String type, String shareConfigMaxSize) {
        // Returns up to shareConfigMaxSize rows of the given type, newest first, with both values
        // bound as strings. A failure is logged and null is returned instead of a list.
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<BrowsingHistory> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select a.").append(DATA).append(",a.").append(BROWSETIME).append(",a.").append(TYPE).append(",a.").append(DETAIL).append(" from ").append(BrowsingHistoryDataProvider.TABLE_NAME).append(" a").
                    append(" WHERE ").append("a.").append(TYPE).append("=?").append(" order by a.").append(BROWSETIME).append(" desc LIMIT ").append("?");
            cursor = db.rawQuery(sb.toString(), new String[]{type, shareConfigMaxSize});
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("share queue list " + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
        return array;
    }

}
