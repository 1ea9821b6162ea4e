/*
 * Int choices in hours for a time picker; 0 means no limit and 24 is one day.
 */
package com.raldarel.mtnets.data.enumeration;

/** 时间选择器 */
public interface ChoiceTimes {
    public static final int ONE_HOUR = 1;
    public static final int SIX_HOUR = 6;
    public static final int ONE_DAY = 24;
    public static final int NO_LIMIT = 0;
}
