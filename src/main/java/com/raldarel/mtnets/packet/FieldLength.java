/*
 * Constants giving the byte width of each protocol field, grouped by area. Fixed-width fields hold
 * their size, such as TIME = 8 for a long or USER_ID = 4 for an int. Text fields such as NAME or
 * CONTENT hold 1 or 2, which matches the one-byte or two-byte length written before strings in the
 * request bodies. Only constants are declared here, and encoders such as ChatReqMsg read them when
 * sizing arrays and moving offsets.
 */
package com.raldarel.mtnets.packet;

/**
 * consts of field length.
 */
public interface FieldLength {
	/** Primitive type */
	int SIZE = 1;
	/**
	 * ChatReqMsg uses SIZE for its one-byte destination length and SIZE_SHORT for its two-byte
	 * content length, so changing either shifts every later offset in that body.
	 */
	int SIZE_SHORT = 2;
	int SIZE_INT = 4;
	int SIZE_LONG = 8;
	int STRING_TYPE = 1;

	/** IM-related */
	int DBID = 2;
	int VERSION = 1;
	int TOKEN_CODE = 2;
	int TOKEN = 1;
	int ACCOUNT_TYPE = 1;
	int TIME = 8;
	int COMMAND = 2;
	int COIN_NUM = 4;
	int GIFT_TYPE = 1;
	int GIFT_URL = 1;
	int GIFT_BOX_ID = 4;
	int REMIND = 1;
	/** COMMON */
	int VERSION2 = 2;
	int AVATAR = 1;
	int CLIENT_ID = 1;
	int LOCAL_ID = 8;
	int ROOM_ID = 4;
	/**
	 * Two, the width of the short that ChatReqMsg writes before its content text.
	 */
	int CONTENT = 2;
	int CONTENT_TYPE = 1;
	int CONTENT_STYLE = 1;
	int BUMP = 1;
	int USER_ID = 4;
	int RESPONSE = 1;
	int MESSAGE_REMIND = 1;

	/** SM-related */
	int ID = 1;
	int KEY = 1;
	int IP = 1;
	int MOBILE = 1;
	int LOGIN_TYPE = 1;
	int EVENT = 1;
	int STATE = 1;
	int CATEGORY_ID = 4;
	int RECYCLING_PRICE = 4;
	int REBATE_PRICE = 4;
	int ATTENTION_NUM = 4;
	int EMAIL = 1;
	int FANS_NUM = 4;
	int ACT_STATUS = 1;
	int COMMENT_COUNT = 4;
	int CAREER = 1;

	/** Business-related */
	int DATA = 2;
	int JDATA = 1;
	int FILE_ID = 8;
	int FILE_TYPE = 1;
	int FILE_EXT = 1;
	int NUM = 4;
	int START_ID = 8;
	int GIFT_ID = 4;
	int CONTENT_ID = 8;
	int DES = 1;
	int ACCOUNT = 1;
	int PASSWD = 1;
	int WIDTH = 4;
	int HEIGHT = 4;
	int CHAT_ID = 4;
	int DES_KEY = 8;
	int SEX = 1;
	int SIGNATURE = 1;
	int MOBILE_VERIFIED = 1;
	int EMAIL_VERIFIED = 1;
	int EXP = 4;
	int RANK = 4;
	int CALL_LOCAL_STATUS = 1;
	int MASTER = 2;
	int RELATION = 1;
	int VIEW_COUNT = 4;
	int BIG_IMG_URL = 1;
	int COVER_URL = 1;
	int SMALL_IMG_URL = 1;
	int LAT = 1;
	int LON = 1;
	int SCORE_TIMES = 4;
	int DAYS = 4;
	int TIME_OUT = 2;
	int INTRO = 2;
	int LECTION = 2;
	int DESCRIPTION2 = 2;
	int TYPE = 1;
	int USER_TYPE = 1;
	int NAME = 1;
	int BALANCE = 4;
	int SMSCNUM = 1;
	int SCORE = 4;
	int NAME2 = 2;
	int URL = 1;
	int SHARE_ID = 4;
	int DESCRIPTION = 1;
	int IS_REBATE = 1;
	int REBATE_CONDITION = 4;
	int REBATE_RECYCLING_PRICE = 4;
	int REBATE_EXPIRY_TIME = 8;
	int LIVE_URL = 1;
	int CALLER_TYPE = 1;
	int CALL_ID = 8;
	int CALL_TYPE = 1;
	int CALL_REMIND = 1;
	int AUDIO_URL = 2;
	int INVITER_ID = 4;
	int STATUS = 1;
	int RANCODE = 1;
	int TOTAL_PRICE = 4;
	int PEOPLE_NUM = 4;
	int FOND = 1;
	int SCHOOL = 1;
	int PHOTO = 2;
	int UNIT = 1;
	int SUTRA_ID = 4;
	int PLAY_TIMETIME = 4;
	int PRICE = 4;
	int MY_SCORE = 1;
	int COMMENT_ID = 4;
    int GIFT_RECORD_ID = 8;
	int GIFT_CATEGORY_ID = 4;
	int GIFT_NUM =4;
	int GIFT_NAME = 1;
	int PHOTO_ID = 4;
	int LASTUP_TIME = 8;
	int BIRTHDAY = 1;
    int TOTAL_AMOUNT = 4;
	int IN_PRICE = 4;
	int HAUNT = 1;
	int THUMB_URL = 1;
	int PICTURE = 1;
	int CHAT_CATEGORY = 1;
	int MEMBERS_ID = 1;
	int GROUPID = 4;
	int PUSH_URL = 1;
}
