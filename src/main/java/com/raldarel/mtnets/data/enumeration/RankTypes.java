/*
 * Int rank codes from 1 to 10, each constant equal to the number in its name, so RANK_THREE is 3.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RankTypes {
    /**
     * No rank uses zero; the lowest code is 1.
     */
    public static final int RANK_ONE = 1;
    public static final int RANK_TWO = 2;
    public static final int RANK_THREE = 3;
    public static final int RANK_FOUR = 4;
    public static final int RANK_FIVE = 5;
    public static final int RANK_SIX = 6;
    public static final int RANK_SEVEN = 7;
    public static final int RANK_EIGHT = 8;
    public static final int RANK_NINE = 9;
    public static final int RANK_TEN = 10;
}
