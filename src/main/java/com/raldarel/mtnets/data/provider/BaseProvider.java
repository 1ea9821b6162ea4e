/*
 * Gives data providers column readers that look a column up by name in the cursor's current row
 * and never throw: a missing column or a failed read yields a fallback value. Text falls back to
 * an empty string and every numeric reader falls back to -1, so a stored -1 cannot be told apart
 * from a missing column.
 */
package com.raldarel.mtnets.data.provider;

import android.database.Cursor;

@SuppressWarnings("StringBufferReplaceableByString")
public abstract class BaseProvider {


    protected String getString(Cursor cursor, String tag) {
        String value = "";
        // getColumnIndex returns -1 when the cursor has no column with this name.
        final int index = cursor.getColumnIndex(tag);
        if (index == -1)
            return value;

        try {
            value = cursor.getString(index);
            if (value == null)
                value = "";
        } catch (Exception e) {
        }

        return value;
    }

    protected short getShort(Cursor cursor, String tag) {
        final int index = cursor.getColumnIndex(tag);
        short val = -1;
        if (index == -1)
            return val;
        try {
            val = cursor.getShort(index);
        } catch (Exception e) {
        }
        return val;
    }

    protected byte getByte(Cursor cursor, String tag) {
        final int index = cursor.getColumnIndex(tag);
        byte val = -1;
        if (index == -1)
            return val;
        try {
            // The int is narrowed to a byte, keeping only the low 8 bits, so a stored 300 becomes
            // 44.
            val = (byte)cursor.getInt(index);
        } catch (Exception e) {
        }

        return val;
    }

    protected int getInt(Cursor cursor, String tag) {
        final int index = cursor.getColumnIndex(tag);
        int val = -1;
        if (index == -1)
            return val;
        try {
            val = cursor.getInt(index);
        } catch (Exception e) {
        }
        return val;
    }

    protected long getLong(Cursor cursor, String tag) {
        final int index = cursor.getColumnIndex(tag);
        long val = -1;
        if (index == -1)
            return val;
        try {
            val = cursor.getLong(index);
        } catch (Exception e) {
        }
        return val;
    }

}
