/*
 * Integer codes for the screen in the foreground, stored and compared by CurrentActivity. They are
 * only tested for equality, so they just need to be distinct. The value 5 is not assigned.
 */
package com.raldarel.mtnets.service;

public interface ActivityName {

    /**
     * Equals the default value of CurrentActivity's static field, so isCurrentActivity(NONE) is
     * true until some screen calls setCurrentActivity.
     */
    public static final int NONE = 0;
    public static final int MSG = 1;
    public static final int CHAT = 2;
    public static final int VIDEO = 3;
    public static final int AUDIO = 4;
    public static final int FRIEND = 6;
    public static final int HOMEPAGE = 7;
    public static final int STAR = 8;
    public static final int FIND = 9;
    public static final int ANCHOR = 10;
    public static final int CHANNEL = 11;
    public static final int PERSONALINFO = 12;
    public static final int ROOM = 13;
    public static final int USER_INFO = 14;
    public static final int STAR_INFO = 15;
    public static final int VIOP_CALL = 16;
    public static final int SHARE = 17;
    public static final int SHARE_INFO = 18;
    public static final int SHARE_OF_USER = 19;
    public static final int BLACK_LIST = 20;
    public static final int SUTRA_INFO = 21;
    public static final int MYINFOXX = 22;
    public static final int NEW = 23;
    public static final int BUSINESS = 24;
    public static final int BINDXXDETAIL = 25;
    public static final int EXHIBITION = 26;
}
