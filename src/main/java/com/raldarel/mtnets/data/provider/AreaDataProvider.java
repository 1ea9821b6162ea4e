/*
 * Reads province and city rows from the database returned by DatabaseHelper.getPublicDB and turns
 * each row into an Area holder. listProvince reads every provinces row, while listCity reads only
 * the citys rows whose father column equals the given id. Each method opens the public database,
 * walks the cursor through its own parse method, and closes the cursor and the database in
 * finally. Column reads go through the BaseProvider helpers, so a missing column yields -1 or an
 * empty string instead of an exception.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("DefaultLocale")
public final class AreaDataProvider extends BaseProvider {
    public static final String TABLE_NAME = "provinces";
    public static final String ID = "_id";
    public static final String Name = "Name";

    public static final String City="city";
    public static final String Father="father";

    private Context mContext;

    public AreaDataProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Any exception is logged and the rows parsed so far are returned, so the caller gets a
     * possibly empty list, never null.
     */
    public List<Area> listProvince() {
        SQLiteDatabase db = DatabaseHelper.getPublicDB(mContext);
        List<Area> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append(ID).append(",").append("name").append(" from ").append(TABLE_NAME).append(" ");
            cursor = db.rawQuery(sb.toString(), new String[]{});
            while (cursor.moveToNext()) {
                array.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("sutra find " + e.getMessage());
        }
        finally {
            if(cursor!=null)
                cursor.close();
            DatabaseHelper.closePublicDB(db);
        }
        return array;
    }


    /**
     * Only id and name are filled, so father keeps the int default 0 for provinces.
     */
    private Area parseEntity(Cursor cursor) {
        final Area entity = new Area();
        entity.setId(getInt(cursor, ID));
        entity.setName(getString(cursor, Name));
        return entity;
    }

    public List<Area> listCity(int father) {
        SQLiteDatabase db = DatabaseHelper.getPublicDB(mContext);
        List<Area> array = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append(ID).append(",").append(City).append(",").append(Father).append(" from citys ");
            sb.append("where father=?");
            // The parent id is bound as its decimal text, for example 12 becomes "12".
            cursor = db.rawQuery(sb.toString(), new String[]{father+""});
            while (cursor.moveToNext()) {
                array.add(parseEntityCity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("sutra find " + e.getMessage());
        }
        finally {
            if(cursor!=null)
                cursor.close();
            DatabaseHelper.closePublicDB(db);
        }
        return array;
    }

    private Area parseEntityCity(Cursor cursor) {
        final Area entity = new Area();
        entity.setId(getInt(cursor, ID));
        entity.setName(getString(cursor, City));
        entity.setFather(getInt(cursor,Father));
        return entity;
    }

    /**
     * This is a non-static inner class, so each Area can only be created through an
     * AreaDataProvider instance, as the parse methods do.
     */
    public final class Area
    {
        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
        private int id;

        public int getFather() {
            return father;
        }

        public void setFather(int father) {
            this.father = father;
        }

        private int father;
    }
}
