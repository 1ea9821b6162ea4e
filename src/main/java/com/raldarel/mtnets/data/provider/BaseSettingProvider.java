/*
 * Turns the raw string that a subclass returns from find(key) into typed setting values. Each
 * getter treats an empty value as 0, false or an empty string, and a parse failure is caught and
 * turned into 0 or false, so bad setting text never reaches the caller as an exception.
 */
package com.raldarel.mtnets.data.provider;

import com.raldarel.mtnets.utils.StringUtils;

public abstract class BaseSettingProvider {

    protected abstract String find(int key);

    protected int getInt(int key) {
        String value = find(key);
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    protected long getLong(int key) {
        String value = find(key);
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
        }
        return result;
    }

    protected byte getByte(int key) {
        String value = find(key);
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        byte result = 0;
        try {
            // Text outside the byte range, such as "200", fails to parse and gives 0.
            result = Byte.parseByte(value);
        } catch (Exception e) {
        }
        return result;
    }

    protected String getString(int key) {
        String value = find(key);
        if (StringUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    protected boolean getBoolean(int key) {
        String value = find(key);
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        boolean result = false;
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // gives false.
            result = Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return result;
    }
}
