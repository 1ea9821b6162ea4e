/*
 * Int codes for recharge amounts where each value is a sequence index, not the amount named, so
 * THIRTY is 2 and NINETHOUSAND is 9.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RechargeNumbers {
    /**
     * Zero marks an unknown amount.
     */
    public static final int UNKNOW = 0;
    public static final int TEN = 1;
    public static final int THIRTY = 2;
    public static final int SIXTY = 3;
    public static final int NINETY = 4;
    public static final int THREEHUNDRED = 5;
    public static final int NINEHUNDRED = 6;
    public static final int THREETHOUSAND = 7;
    public static final int SIXTHOUSAND = 8;
    public static final int NINETHOUSAND = 9;
}
