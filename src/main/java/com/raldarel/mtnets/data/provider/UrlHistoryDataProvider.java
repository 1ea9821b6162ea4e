/*
 * Keeps a short browsing history of URLs in the urlhistory table and reads it back newest first by
 * ordering on the _id column. Adding runs an SQLite REPLACE and then a delete that drops rows far
 * below the highest _id, so the table stays bounded. A static reader returns only the URL strings
 * of the two newest rows, while an instance reader returns up to twenty rows mapped to UrlHistory
 * objects through parseEntity. Each method opens its own database handle and closes it in a
 * finally block.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.UrlHistory;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlHistoryDataProvider
    extends BaseProvider {
    public static final String TABLE_NAME = "urlhistory";
    public static final String ID         = "_id";
    public static final String URL        = "url";
    public static final String BROWSETIME = "browsetime";
    public static final String URLTITLE   = "urltitle";

    private Context mContext;

    public UrlHistoryDataProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Reads each field by column name through inherited cursor helpers; the cursor must already
     * sit on a row.
     */
    private UrlHistory parseEntity(Cursor cursor) {
        UrlHistory h = new UrlHistory();

        h.setId(getInt(cursor, ID));
        h.setUrl(getString(cursor, URL));
        h.setBrowseTime(getLong(cursor, BROWSETIME));
        h.setUrlTitle(getString(cursor, URLTITLE));
        return h;
    }

    public static int addUrlHistory(UrlHistory h, Context cxt) {
        SQLiteDatabase db = DatabaseHelper.getDB(cxt);
        try {
            StringBuffer sql = new StringBuffer();
            // REPLACE removes any existing row that conflicts on a unique constraint before
            // inserting; _id is not supplied, so the database assigns it.
            sql.append(
                "replace INTO " + TABLE_NAME + " (" + URL + ", " + BROWSETIME + "," + URLTITLE + ") " +
                    "VALUES (?,?,?);");
            // 控制最多存入20条历史记录
            db.execSQL(sql.toString(), new Object[] {h.getUrl(), h.getBrowseTime(), h.getUrlTitle()});
            // Deletes rows whose _id is more than 20 below the current maximum; with a maximum _id
            // of 50, rows with _id below 30 are removed.
            db.execSQL("delete from " + TABLE_NAME + " WHERE " + ID + " <(select max(" + ID + ")-20 FROM " + TABLE_NAME + ");");
            // Returns 1 when both statements succeed and 0 when either throws.
            return 1;
        }
        catch (Exception e) {
            LogUtil.e("add UrlHistory queue " + e.getMessage());
            return 0;
        }
        finally {
            DatabaseHelper.closeDb(db);
        }
    }

    public static List<String> listLastUrl(Context cxt) {
        List<String> lst = null;
        SQLiteDatabase db = DatabaseHelper.getDB(cxt);
        Cursor cursor = null;
        try {
            lst = new ArrayList();
            StringBuffer sql = new StringBuffer();
            sql.append("select a." + URL + "," + "a." + BROWSETIME + "," + "a." + URLTITLE + " from " + TABLE_NAME +
                " a order by a._id desc LIMIT 2");
            cursor = db.rawQuery(sql.toString(), null);
            // The query limits results to two rows, highest _id first.
            while (cursor.moveToNext()) {
                int urlIndex = cursor.getColumnIndex(URL);
                // A row whose URL cannot be read is skipped instead of failing the whole list.
                try {
                    String url = cursor.getString(urlIndex);
                    lst.add(url);
                } catch(Exception e){}
            }
            return lst;
        }
        catch (Exception e) {
            LogUtil.e("share queue list " + e.getMessage());
            // Callers get null, not an empty list, when the query or cursor setup fails.
            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
    }

    public List<UrlHistory> list() {
        List<UrlHistory> lst = null;
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            lst = new ArrayList();
            StringBuffer sql = new StringBuffer();
            sql.append("select a." + URL + "," + "a." + BROWSETIME + "," + "a." + URLTITLE + " from " + TABLE_NAME +
                " a order by a._id desc LIMIT 20");
            cursor = db.rawQuery(sql.toString(), null);
            // Up to twenty rows, highest _id first, each mapped through parseEntity.
            while (cursor.moveToNext())
                lst.add(parseEntity(cursor));
            return lst;
        }
        catch (Exception e) {
            LogUtil.e("share queue list " + e.getMessage());
            // Null on failure here too, so callers must tell a failed read apart from an empty
            // history.
            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.closeDb(db);
        }
    }

}
