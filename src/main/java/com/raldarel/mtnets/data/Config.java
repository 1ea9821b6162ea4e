package com.raldarel.mtnets.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.enumeration.UserTypes;

/**
 * Settings kept in SharedPreferences, one file for the whole app. Each nested class is a group of
 * keys; keys that belong to one user or one flag carry that id as a suffix.
 */
public final class Config {

	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The login session handed over by PacketDigest.saveAuth. Saving user id 0 wipes it.
	 */
	public static final class Auth {
		public static int getUserId(Context context) {
			return sp(context).getInt("auth_user_id", 0);
		}

		public static void save(Context context, int userId, short sessionId, byte[] authKey, String clientId) {
			sp(context).edit().putInt("auth_user_id", userId)
					.putInt("auth_session_id", sessionId)
					.putString("auth_key", Base64.encodeToString(authKey, Base64.NO_WRAP))
					.putString("auth_client_id", clientId).apply();
		}
	}

	/**
	 * The account used for automatic re-login.
	 */
	public static final class Login {
		public static String getAccount(Context context) {
			return sp(context).getString("login_account", "");
		}

		public static String getPassword(Context context) {
			return sp(context).getString("login_password", "");
		}

		public static void save(Context context, String account, String password, int loginType) {
			sp(context).edit().putString("login_account", account)
					.putString("login_password", password)
					.putInt("login_type", loginType).apply();
		}
	}

	/**
	 * Third-party (QQ/WeChat) credentials that PacketDigest.autoLogin replays; type 0 is a normal
	 * account login.
	 */
	public static final class ThirdLogin {
		public static void save(Context context, byte type, String token, String cUserId, String name, String sex, String avatar) {
			sp(context).edit().putInt("third_type", type).putString("third_token", token)
					.putString("third_cuser_id", cUserId).putString("third_name", name)
					.putString("third_sex", sex).putString("third_avatar", avatar).apply();
		}

		public static int getType(Context context) {
			return sp(context).getInt("third_type", 0);
		}

		public static String getTokenCode(Context context) {
			return sp(context).getString("third_token", "");
		}

		public static String getCUserId(Context context) {
			return sp(context).getString("third_cuser_id", "");
		}

		public static String getName(Context context) {
			return sp(context).getString("third_name", "");
		}

		public static String getSex(Context context) {
			return sp(context).getString("third_sex", "");
		}

		public static String getAvatar(Context context) {
			return sp(context).getString("third_avatar", "");
		}
	}

	/**
	 * Consent to the privacy policy, recorded by the privacy screen.
	 */
	public static final class Privacy {
		public static boolean IsPrivacy(Context context) {
			return sp(context).getBoolean("privacy", false);
		}

		public static void setPrivacy(Context context, boolean accepted) {
			sp(context).edit().putBoolean("privacy", accepted).apply();
		}
	}

	/**
	 * Paging cursors (start ids) of the server syncs and the times of the last full refresh. A
	 * full refresh is due once FRIEND_SYNC_TIME / BLACKLIST_SYNC_TIME has passed since the last.
	 */
	public static final class Sync {
		public static long getFriendStart(Context context, byte userType) {
			return sp(context).getLong("friend_start_" + userType, 0);
		}

		public static void saveFriendStart(Context context, byte flag, long startId) {
			sp(context).edit().putLong("friend_start_" + flag, startId).apply();
		}

		public static long getContactStart(Context context, byte userType) {
			return sp(context).getLong("contact_start_" + userType, 0);
		}

		public static long getBlackStart(Context context) {
			return sp(context).getLong("black_start", 0);
		}

		public static void saveBlackStart(Context context, long startId) {
			sp(context).edit().putLong("black_start", startId).apply();
		}

		public static long getFriendRequestStart(Context context) {
			return sp(context).getLong("friend_request_start", 0);
		}

		public static void saveFriendRequestStart(Context context, long startId) {
			sp(context).edit().putLong("friend_request_start", startId).apply();
		}

		public static long getFriendRequestSendStart(Context context) {
			return sp(context).getLong("friend_request_send_start", 0);
		}

		public static void saveFriendRequestSendStart(Context context, long startId) {
			sp(context).edit().putLong("friend_request_send_start", startId).apply();
		}

		public static long getMessageManagerStart(Context context) {
			return sp(context).getLong("message_manager_start", 0);
		}

		public static void saveMessageManagerStart(Context context, long startId) {
			sp(context).edit().putLong("message_manager_start", startId).apply();
		}

		/**
		 * True when the friend list of this flag is due for a full refresh, so the sync reply
		 * replaces the stored list.
		 */
		public static boolean isFriendRefresh(Context context, byte flag) {
			return System.currentTimeMillis() - sp(context).getLong("friend_latest_" + flag, 0) >= Constants.FRIEND_SYNC_TIME;
		}

		/**
		 * True when a screen should ask the server for the list from the start.
		 */
		public static boolean refreshFriendData(Context context, byte flag) {
			return isFriendRefresh(context, flag);
		}

		public static void saveFriendLatestTime(Context context, byte flag) {
			sp(context).edit().putLong("friend_latest_" + flag, System.currentTimeMillis()).apply();
		}

		public static boolean isBlackRefresh(Context context) {
			return System.currentTimeMillis() - sp(context).getLong("black_latest", 0) >= Constants.BLACKLIST_SYNC_TIME;
		}

		public static void saveBlackLatestTime(Context context) {
			sp(context).edit().putLong("black_latest", System.currentTimeMillis()).apply();
		}

		/**
		 * Starts the friend sync of this flag over: cursor 0 and a full refresh due.
		 */
		public static void initFriendConfig(Context context, byte flag) {
			sp(context).edit().putLong("friend_start_" + flag, 0).putLong("friend_latest_" + flag, 0).apply();
		}

		public static void savePrivacySelf(Context context, boolean status) {
			sp(context).edit().putBoolean("privacy_self", status).apply();
		}
	}

	public static final class Global {
		public static int getFriendAddNum(Context context, int uid) {
			return sp(context).getInt("friend_add_num_" + uid, 0);
		}

		public static void setFriendAddNum(Context context, int uid, int num) {
			sp(context).edit().putInt("friend_add_num_" + uid, num).apply();
		}

		public static long getFriendAddLastestTime(Context context, int uid) {
			return sp(context).getLong("friend_add_time_" + uid, 0);
		}

		public static void setFriendAddLastestTime(Context context, int uid, long time) {
			sp(context).edit().putLong("friend_add_time_" + uid, time).apply();
		}

		public static boolean getShortCut(Context context) {
			return sp(context).getBoolean("shortcut", false);
		}

		public static void setCreateShortCut(Context context) {
			sp(context).edit().putBoolean("shortcut", true).apply();
		}

		public static String getCallBellPath(Context context) {
			return sp(context).getString("call_bell_path", "");
		}
	}

	/**
	 * Per chat partner: text input or voice record mode, and the unsent draft.
	 */
	public static final class EditStatus {
		public static boolean isInput(Context context, int uid) {
			return sp(context).getBoolean("edit_input_" + uid, true);
		}

		public static void input(Context context, int uid) {
			sp(context).edit().putBoolean("edit_input_" + uid, true).apply();
		}

		public static void record(Context context, int uid) {
			sp(context).edit().putBoolean("edit_input_" + uid, false).apply();
		}

		public static String getContent(Context context, int uid) {
			return sp(context).getString("edit_content_" + uid, "");
		}

		public static void saveContent(Context context, int uid, String content) {
			sp(context).edit().putString("edit_content_" + uid, content).apply();
		}
	}

	/**
	 * Last refresh time of the friend list shown for a user type.
	 */
	public static final class Friend {
		public static long getTime(Context context, UserTypes userType) {
			return sp(context).getLong("friend_time_" + userType.getValue(), 0);
		}

		public static void saveTime(Context context, UserTypes userType, long time) {
			sp(context).edit().putLong("friend_time_" + userType.getValue(), time).apply();
		}
	}

	public static final class RoomMember {
		public static long getTime(Context context) {
			return sp(context).getLong("room_member_time", 0);
		}

		public static void saveTime(Context context, long time) {
			sp(context).edit().putLong("room_member_time", time).apply();
		}
	}

	public static final class BindId {
		public static void saveBindId(Context context, String bindId) {
			sp(context).edit().putString("bind_id", bindId).apply();
		}
	}

	/**
	 * When true, new-message notifications are not shown.
	 */
	public static final class NoticeMsg {
		public static boolean getNoticeMsg(Context context) {
			return sp(context).getBoolean("notice_msg", false);
		}
	}
}
