/*
 * Byte score levels from 1 to 5, each constant equal to its named number.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareScoreTypes {
    public static final byte SCORE_ONE=1;
    public static final byte SCORE_TWO=2;
    public static final byte SCORE_THREE=3;
    public static final byte SCORE_FOUR=4;
    public static final byte SCORE_FIVE=5;
}
