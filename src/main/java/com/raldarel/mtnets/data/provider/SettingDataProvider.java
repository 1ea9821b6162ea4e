/*
 * Stores app settings as key/value rows in the settings table, keyed by integer ids, with a static
 * map caching values already read or written. Writes go through add, which upserts the row and
 * then refreshes the cache. Reads through find check the cache first and fall back to a database
 * query, caching any value found. The public methods tie each setting to a fixed key from 11
 * through 14 and pass values as strings.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class SettingDataProvider extends BaseSettingProvider {
    
    public static final byte NOT_ALLOW_STRANGER = 0;
    public static final byte ALLOW_STRANGER     = 1;
    
    public static final String ID    = "_id";
    public static final String VALUE = "value";
    
    public static final String TABLE_NAME = "settings";
    
    private               Context mContext;
    /**
     * Static, so every instance shares it; keys are setting ids turned into strings, so 11 is
     * stored under "11".
     */
    private static        Map     cacheData = new HashMap();
    
    public static void clear() {
        // Replaces the map instead of emptying it, so later reads through find go back to the
        // database.
        cacheData = new HashMap();
    }
    
    
    public SettingDataProvider(Context context) {
        mContext = context;
    }
    
    
    private void updateCache(int key, String value) {
        cacheData.put(String.valueOf(key), value);
        
        
    }
    
    private String findInCache(int key) {
        
        
        return (String) cacheData.get(String.valueOf(key));
    }
    
    private void add(int key, String value) {
        
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // Insert or replace keeps one row per _id; the cache is updated only when this
            // statement does not throw, so a failed write leaves any earlier cached value
            // unchanged.
            db.execSQL("insert or replace into " + TABLE_NAME + "(" + ID + "," + VALUE + ")" + " values(?,?)", new Object[] {key, value});
            updateCache(key, value);
        }
        catch (Exception e) {
            LogUtil.e("setting add " + e.getMessage());
        }
        finally {
            DatabaseHelper.closeDb(db);
        }
    }
    
    @Override
    protected String find(int key) {
        String value = findInCache(key);
        // Null means either not cached yet or never stored; only non-null database results are
        // cached, so a setting that was never saved is queried again on every call.
        if (value == null) {
            value = findInDb(key);
            if (value != null) {
                updateCache(key, value);
            }
        }
        return value;
    }
    
    private String findInDb(int key) {
        String tempValue = null;
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[] {ID, VALUE}, ID + "=?", new String[] {String.valueOf(key)}, null, null, null);
            // Only the first matching row is read; with no row, or when the query throws, the
            // result stays null.
            if (cursor.moveToNext())
                tempValue = cursor.getString(cursor.getColumnIndex(VALUE));
        }
        catch (Exception e) {
            LogUtil.e("setting findInDb " + e.getMessage());
        }
        finally {
            if (cursor != null)
                cursor.close();
            
            DatabaseHelper.closeDb(db);
        }
        
        return tempValue;
    }
    
    /**
     * 修改是否允许陌生人联系
     */
    public void modifyStrangerContactStatus(byte value) {
        add(11, String.valueOf(value));
    }
    
    /**
     * 是否允许陌生人联系
     */
    public boolean allowReceiveStarangerMessage() {
        // True only when the stored status equals ALLOW_STRANGER (1); any other stored value
        // counts as not allowed.
        return getStrangerContactStatus() == ALLOW_STRANGER;
    }
    
    /**
     * 是否不允许陌生人联系
     */
    public boolean notReceiveStarangerMessage() {
        return !allowReceiveStarangerMessage();
    }
    
    /**
     * 获得是否允许陌生人联系
     */
    private int getStrangerContactStatus() {
        // Key 11 is the same row that modifyStrangerContactStatus writes, stored as the byte's
        // decimal string.
        return getByte(11);
    }
    
    
    /**
     * 修改是否启动免打扰
     */
    public void modifyAllowChatValue(byte value) {
        add(12, String.valueOf(value));
    }
    
    
    /**
     * 获得是否启动免打扰
     */
    public int getAllowChatValue() {
        // Key 12 holds the byte written by modifyAllowChatValue as a decimal string.
        return getByte(12);
    }
    
    /**
     * 修改星期值
     */
    public void modifyAllowDayChatValue(int value) {
        add(13, String.valueOf(value));
    }
    
    /**
     * 获得星期值
     */
    public int getAllowDayChatValue() {
        // Key 13 holds the int written by modifyAllowDayChatValue as a decimal string.
        return getInt(13);
    }
    
    
    /**
     * 修改免打扰时间
     */
    public void modifyAllowChatTime(String value) {
        add(14, value);
    }
    
    
    /**
     * 获得免打扰时间
     */
    public String getAllowDayChatTime() {
        return getString(14);
    }
    
    public static final int ALL_DAY  = 127;
    public static final String ALL_TIME = "00:00--23:59";
}
