/*
 * Central table of configuration values for the app: the site identity, web endpoints, broadcast
 * action strings, request parameter keys, server method names, integer command codes for sent and
 * received messages, and timing, paging and size limits. One comma-separated literal feeds the
 * site name and domain, which then flow into Url, Action, the upload addresses and HOME_URL, so
 * editing that literal changes every derived string together. Static fields initialise top to
 * bottom, and the WeChatAppID field calls CommonUtil.getWeChatAppID while the class initialises.
 * Compile-time constants are copied into the classes that use them, while computed or non-final
 * fields are read at run time.
 */
package com.raldarel.mtnets.constants;

import com.raldarel.mtnets.utils.CommonUtil;

/**
 * Holds only data and no methods. The nested interfaces act as namespaces: every field declared in
 * an interface is implicitly public static final, whatever modifiers are written. Reading a
 * computed static field of this class, such as site or siteInfoArr, runs the whole static
 * initialiser, including the CommonUtil.getWeChatAppID call. If that call throws, the class fails
 * to initialise with ExceptionInInitializerError, and every later access fails too. Reading a
 * literal constant such as DEBUG does not trigger initialisation, because the compiler inlines it.
 */
public class Constants {
	/**
	 * These SP_ key strings and the SHARE_PREFERENCE_NAME store name are compile-time constants.
	 * Any class that uses them keeps its own copy of the text, so changing a value means
	 * recompiling every user. A changed key also no longer matches entries written under the old
	 * one.
	 */
	public static final String SP_ACCOUNT = "sp_account";
	public static final String SP_LOCAL_FINGERPRINT_INFO = "sp_local_fingerprint_info";
	public static final String SP_A_P = "sp_a_p";
	public static final String SP_HAD_OPEN_FINGERPRINT_LOGIN = "sp_had_open_fingerprint_login";
	public static final String SHARE_PREFERENCE_NAME = "FingerprintLoginSP";

	public static final String SERVER_CENTER_IP = "";
	/**
	 * DEBUG is a compile-time false. Code guarded by if (DEBUG) can be dropped by the compiler,
	 * and LOGINFILE below takes the same value, so turning on debug also turns on file logging.
	 */
	public static final boolean DEBUG = false;
	// 站点名,站点域名,登录服务器地址
	public static final String[] siteInfoArr = "buyersite,buyersite.example,appsc.buyersite.example"
			.split(",");
	/**
	 * Reads element 0 of siteInfoArr. Splitting the three-part literal on commas gives index 0 the
	 * site name, index 1 the domain and index 2 the login host. Here site becomes "buyersite".
	 * Static fields initialise in textual order, so siteInfoArr must stay declared above this
	 * line; otherwise it would still be null here and initialisation would throw.
	 */
	public static final String site = siteInfoArr[0].trim();// 商家网站
	/**
	 * Element 1, trimmed, so this is "buyersite.example". HOME_URL uses this trimmed value, while
	 * Url.sitehead and imgHead read siteInfoArr[1] directly. With the shown literal there is no
	 * whitespace around the commas, so both forms give the same text.
	 */
	public static final String site_Domain = siteInfoArr[1].trim();// 商家网站域名
	/**
	 * A one-element array holding siteInfoArr[2] without trimming, the third comma-separated part
	 * of the literal. final fixes only the array reference, so its elements can still be
	 * reassigned through this field.
	 */
	public static final String[] SERVER_LOGIN_IP = {
			siteInfoArr[2]
	};
	public static final String DEBUG_TAG = "debug";// 调试用tag
	/**
	 * Copies DEBUG, so it is also a compile-time false and follows DEBUG whenever that flag is
	 * changed.
	 */
	public static final boolean LOGINFILE = DEBUG;// 是否输出log文件
	/**
	 * Page-size style limits like this one and PERSIZE, CHAT_PERSIZE and the *_GET_DATA_NUM values
	 * are plain counts of items. They are inlined into callers at compile time.
	 */
	public static final int GET_DATA_NUM = 36; // 加载更多的最大数据数量
	public static final String FEEDBACK_NAME = "系统消息";// 系统消息默认名字
	/**
	 * FEEDBACK_ID and CLASSONLINE_ID are adjacent int values, 10000 and 10001, kept as separate
	 * identifiers. FEEDBACK_NAME is the display text that goes with FEEDBACK_ID.
	 */
	public static final int FEEDBACK_ID = 10000;
	public static final int CLASSONLINE_ID = 10001;
	public static final int CHAT_PERSIZE = 50; // 聊天窗口信息每次加载最大数
	public static final int PERSIZE = 24; // 加载数据每页显示的最大数
	public static final int LOCATION_DISTANCE_MAX = 1000;
	/**
	 * Four int port numbers (9669, 9668, 9667, 9997), all inside the valid 0 to 65535 TCP range.
	 * SERVER_LOGIN_PORT pairs with the host in SERVER_LOGIN_IP.
	 */
	public static final int SERVER_BROKENPOINT_PORT = 9669;// 断点上传的端口号
	public static final int SERVER_SHORTCONN_PORT = 9668;// 短连接的端口号
	public static final int SERVER_LOGIN_PORT = 9667;// 登录的端口号
	public static final int SERVER_PORT = 9997;
	/**
	 * The timeouts from here down are built as seconds * 1000, so they are milliseconds. For
	 * example 60 * 1000 = 60,000 ms is one minute, and 2 * 60 * 1000 = 120,000 ms is two minutes.
	 */
	public static final int MODIFYMOBILE_TIMEOUT = 60 * 1000;
	public static final int NET_TIMEOUT = 30 * 1000;// 网络请求时长限制
	public static final int CALL_TIMEOUT = 60 * 1000;// 通话时长限制
	public static final int LOADING_EXPIRED_TIMEOUT = 30 * 1000;// 加载超时时长
	/**
	 * Unlike its neighbours this field is not static, so it only exists on a Constants instance.
	 * Code has to write new Constants().LOADING_SUTRA_AUDIO_TIMEOUT to read it. The value is 5 *
	 * 60 * 1000 = 300,000 ms, five minutes.
	 */
	public final int LOADING_SUTRA_AUDIO_TIMEOUT = 5 * 60 * 1000;// 音频加载超时时长
	/**
	 * The L suffix makes the product long arithmetic, giving 60,000L ms. Like the field above, it
	 * is an instance field rather than a static one.
	 */
	public final long COIN_REFRESH_TIME = 60 * 1000L;// 代币刷新间隔
	public static final int UPLOAD_FILE_TIMEOUT = 2 * 60 * 1000;// 文件上传网络请求时长限制
	public static final int GET_NET_PICTURE_TIMEOUT = 30 * 1000;// 获取网络视频截图时限制
	public static final int MAX_INPUT_NUM = 140;// 输入框文字限制
	public static final int HEAT_GIFTID = 1;// 点赞的礼物id
	/**
	 * Unlike the millisecond values around it, this is a bare 60 with no * 1000 factor. Its unit
	 * is therefore whatever the code reading it assumes, not milliseconds by this file's pattern.
	 */
	public static final int HEART_TIME_INTERVAL = 60;// 心跳时间间隔
	/**
	 * A compile-time constant, so the number is copied into each class that reads it. Raising it
	 * takes effect only in classes recompiled after the change.
	 */
	public static final int DB_VERSION = 13;// 数据库版本号
	public static final int GET_SEARCH_DATA_NUM = 7; // 加载搜索更多的最大数据数量
	public static final int GET_SHARE_GIFT_NUM = 8; // 加载分享礼物的查看更多
	public static final int COMMENT_DATA_NUM = 10; // 加载更多评论的最大数据数量
	public static final int RECOMMENT_GET_DATA_NUM = 12; // 加载推荐更多的最大数据数量
	public static final int REALIZE_GET_DATA_NUM = 6; // 加载禅意列表更多的最大数据数量
	public static final int BUDDHIST_GET_DATA_NUM = 6; // 加载法师列表更多的最大数据数量
	public static final int MASTER_GET_DATA_NUM = 6; // 加载法师列表更多的最大数据数量
	/**
	 * Evaluated in int arithmetic: 60 * 60 * 12 * 1000 = 43,200,000 ms and ONE_DAY = 86,400,000
	 * ms. Both are far below Integer.MAX_VALUE (2,147,483,647). An int millisecond value overflows
	 * past about 24.8 days, so longer spans need long arithmetic as in COIN_REFRESH_TIME.
	 */
	public static final int HALF_OF_THE_DAY = 60 * 60 * 12 * 1000;
	public static final int ONE_DAY = 60 * 60 * 24 * 1000;
	/**
	 * An upper bound of 3 on the count described by its comment. It is compared as a plain int.
	 */
	public static final int FRIEND_ADD_MAX_NUM = 3;// 好友申请最大数量(接收到的)
	public static final long SYNC_CONACT_TIME = 889032704L;

	// ------------联系人界面顶部title的title高度------------------------
	public static int TITLEBARHEIGHT = 0;

	/**
	 * A version number for the share command format, currently 1. It is a compile-time constant,
	 * so senders compiled at different times may carry different values if it is changed.
	 */
	public static final int SHARE_CMD_VERSION = 1;

	/**
	 * 定义消息通知的ID
	 */
	public interface Notification {
		/**
		 * The base notification id is 100001, and each later id adds an offset. GROUP_SMS_ID =
		 * 100002, CALL_ID = 100003, Update_ID = 100004 and Service_ID = 100005. The five values
		 * are distinct, so moving the base keeps them distinct and consecutive.
		 */
		public static final int SMS_ID = 100001;
		public static final int GROUP_SMS_ID = SMS_ID + 1;
		public static final int CALL_ID = SMS_ID + 2;
		public static final int Update_ID = SMS_ID + 3;
		public static final int Service_ID = SMS_ID + 4;
	}

	/**
	 * Small int identifiers for individual settings items. The five values 12, 13, 14, 7 and 11
	 * all differ, so code can tell the settings apart by value.
	 */
	public interface Setting {
		public static final int ALLOW_CHAT_VALUE = 12;
		public static final int ALLOW_DAY_CHAT_VALUE = 13;
		public static final int ALLOW_CHAT_TIME = 14;
		public static final int GIFT_MENU_UPDATE_TIME = 7;
		public static final int STRANGER_CONTACT_STATUS = 11;
	}

	/**
	 * Web endpoints, all built from sitehead. Because sitehead is computed from siteInfoArr, these
	 * are not compile-time constants. They are filled in when the interface initialises, which
	 * reads Constants and so runs its static initialiser.
	 */
	public interface Url {
		public static final String sitehead = "https://www." + siteInfoArr[1] + "/";

		/**
		 * Every urlHead value ends with the query parameter "_method=" left empty. A string
		 * appended to it, such as a Method constant like GetVersion, becomes that parameter's
		 * value, and the result ends in "_method=GetVersion".
		 */
		public static final String urlHead1 = sitehead + "ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=";
		/**
		 * urlHead2, urlHead3 and urlHead4 share the same "?_session=rw&_method=" suffix and differ
		 * only in the handler path. A method name can be appended to any of them in the same way.
		 */
		public static final String urlHead2 = sitehead + "PurchasManage/ajax/MTnets.PurchasManage.Common.CommonFunc,PurchasManage_Common.ashx?_session=rw&_method=";
		public static final String urlHead3 = sitehead + "usermanage/ajax/MTnets.UserManage.Common.CommonFunc,UserManage2013_Common.ashx?_session=rw&_method=";
		public static final String urlHead4 = sitehead + "PurchasManage/ajax/MTnets.PurchasManage.Supply.SupplyManage,PurchasManage_Supply.ashx?_session=rw&_method=";
		/**
		 * A fixed image address under sitehead. It changes automatically with the domain element
		 * of siteInfoArr.
		 */
		public static final String DEFAULTPIC = sitehead + "PurchasManage/Mobile/Images/Version/2021/user.png";
	}

	/**
	 * String keys. Only the quoted value matters wherever a key is looked up, not the Java name,
	 * so renaming a constant is harmless but changing its text changes the key. Several values
	 * differ from their names, for example DATA is "jdata" and MESSAGE_USERNAME is
	 * "message_srcname".
	 */
	public interface Parameter {

		public static final String ACCOUNT = "account";
		public static final String MOBILE = "mobile";
		/**
		 * The value here is "recomend_friend_flag", not text derived from the constant name.
		 * RECOMEND_FRIEND further down is a different key, "recomend_friend".
		 */
		public static final String Chat_Type_FLAG = "recomend_friend_flag"; // 会话列表标记item类型--推荐列表
		public static final String COMMAND = "command";
		public static final String ID = "id";
		public static final String SEX = "sex";
		public static final String NAME = "name";
		public static final String PHONE = "phone";
		public static final String PASSWORD = "password";
		public static final String FROM_FLAG = "from_flag";
		public static final String CREATE_TIME = "create_time";
		public static final String BIRTHDAY = "birthday";
		public static final String BLOG = "blog";
		public static final String ACCOUNT_TYPE = "account_type";
		public static final String TYPE = "type";
		public static final String NET_ERROR_KEY = "net_err_key";
		public static final String NET_ERROR_OBJ = "net_err_obj";
		public static final String COIN = "coin";
		public static final String EVENT = "event";
		public static final String RESULT = "result";
		public static final String RESPONSE = "response";
		/**
		 * Code reading this key must use "jdata". DATA is only the Java-side name.
		 */
		public static final String DATA = "jdata";
		public static final String CONTENT = "content";
		public static final String SUTRA_ID = "sutra_id";
		public static final String PHOTO = "photo";
		public static final String PHOTO_ID = "photo_id";
		public static final String AVATAR_URL = "avatar_url";
		public static final String CURRENT_NUM = "current_num";
		public static final String MAX_NUM = "max_num";
		public static final String INDEX = "index";
		public static final String PICTURE_PATH = "picture_path";
		public static final String URL = "url";
		public static final String TITLE = "title";
		public static final String PRICE = "price";
		public static final String GUIDE = "guide";
		public static final String INSTALLURL = "installurl";
		public static final String ALIA = "alia";
		public static final String MUST_UPDATE = "must_update";
		public static final String VERSION = "version";
		public static final String FRIEND_STATUS = "friend_status";
		public static final String CATEGORY_ID = "category_id";
		public static final String PHONETYPE = "phonetype";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String AREA = "area";
		public static final String SCORE = "score";
		public static final String VIDEO_URL = "video_url";
		public static final String SHARE_ID = "share_id";
		public static final String EMAIL = "email";
		public static final String OLD_PASSWORD = "old_password";
		public static final String NEW_PASSWORD = "new_password";
		public static final String STATUS = "status";
		public static final String Code = "code";
		public static final String DB_ID = "dbid";
		public static final String GIFT_ID = "gift_id";
		public static final String TOTAL_AMOUNT = "total_amount";
		public static final String STREAM_URL_PUSH = "stream_url_push";
		public static final String STREAM_URL_LIVE = "stream_url_live";
		public static final String USER_ID = "user_id";
		public static final String CALL_ID = "call_id";
		public static final String EXHIBITION_URL = "exhibition_url";
		public static final String RANCODE = "rancode";
		public static final String VALIDCODE = "validcode";
		public static final String DAYS = "days";
		public static final String CRUNUM = "crunum";
		public static final String SCORE_TIMES = "score_times";
		public static final String MY_SCORE = "my_score";
		public static final String CHARGE = "charge";
		public static final String INDUSTRY_CLASSIFY = "industry_classify";
		public static final String REFERSH = "refersh";
		public static final String REMARK = "remark";
		public static final String PUSH_INDUSTRY = "push_industry";
		public static final String WEBSITE = "website";
		public static final String NUM = "num";
		public static final String KEY_WORLD = "key_world";
		public static final String SEARCH_TYPR = "search_type";
		public static final String SIGNALINDAY = "signalInDay";
		public static final String SwitchID = "switchid";
		public static final String SwitchTime = "SwitchTime";
		public static final String RECOMEND_FRIEND = "recomend_friend";
		public static final String RECLIST_START_ID = "recstart_id";
		public static final String GIFT_THUMB_URL = "gift_thumb_url";
		public static final String STYLE = "style";
		public static final String GIFT_RECEIVER_NUM = "gift_receiver_num";
		public static final String VIEW_COUNT = "view_count";
		public static final String INDENT_NOREAD = "indent_noread";
		public static final String ENTRY = "entry";
		public static final String VISITOR_COOKIE_ID = "visitor_cookie_id";
		public static final String CONCAT = "concat";
		public static final String SCOPE = "scope";
		public static final String START_ID = "start_id";
		public static final String PRODUCT = "product";
		public static final String FLAG = "flag";
		public static final String ANNOUNCE_ID = "announce_id";
		public static final String CLASSIFICATION = "classification";
		public static final String COMPANY = "company";
		public static final String TIME = "time";
		public static final String TAG = "tag";
		public static final String TOKEN = "token";
		public static final String ISFREE = "isFree";
		public static final String ISTOP = "isTop";
		public static final String CHATSELECT = "chatselect";
		public static final String MSG_ID = "msg_id";
		public static final String MASTER_ID = "master_id";
		public static final String ACT_STATUS = "act_status";
		public static final String ROOM_ID = "room_id";
		public static final String ACT_ID = "act_id";
		public static final String ISBINDMEMBER = "isBindMember";
		public static final String KEY = "key";
		public static final String MSGTYPE = "msgtype";
		public static final String MESSAGE_USERNAME = "message_srcname";
		public static final String DESCRIPTION = "description";
		public static final String PUSH_TYPE = "push_type";
		public static final String INVITE_TYPE = "invite_type";
		public static final String INVITETYPE = "invitetype";
		public static final String ISMEMBER = "isMember";
		public static final String MEMBER = "member";
		public static final String CAMERA_POSITION = "camera_position";
		public static final String PLAY_TIME = "play_time";
		public static final String PICTURE_TYPE = "picture_type";
		public static final String COMMENT_ID = "comment_id";
		public static final String PICTURE_URL = "picture_url";
		public static final String COMMENT_COUNT = "comment_count";
	}

	/**
	 * Method names, each matching the constant's name letter for letter. Appending one to a
	 * Url.urlHead value fills the empty _method parameter.
	 */
	public interface Method {
		public static final String FormatBusinessUrl = "FormatBusinessUrl";
		public static final String WxLoginToPur = "WxLoginToPur";
		public static final String FormatBusinessUrlByAppID = "FormatBusinessUrlByAppID";
		public static final String BindOpenUserForApp = "BindOpenUserForApp";
		public static final String UpdateXxQRCodeReturnData = "UpdateXxQRCodeReturnData";
		public static final String DelCompanyInfo = "DelCompanyInfo";
		/**
		 * Although written without final, this field and UPDATEXINGXINID are interface fields and
		 * so are implicitly public static final. They cannot be reassigned, but unlike the other
		 * entries they are not declared final explicitly.
		 */
		public static String CHECKLOGINBYMOBILE = "CheckLoginByMobile";
		public static final String SendMobileValidLoginCode = "SendMobileValidLoginCode";
		public static final String GETLOGINUSERBYMOBILEPHONE4 = "GetLoginUserByMobilePhone4";
		public static String UPDATEXINGXINID = "UpdateXingXinID";
		public static final String GetVersion = "GetVersion";
		public static final String GetMessageByMobile = "GetMessageByMobile";
		public static final String updateWxBind = "updateWxBind";

		public static final String DragOk = "DragOk";

	}

	// 广播通知action
	public interface Action {
		/**
		 * Prefix for every action string below except NOTIFICATIONCOUNT. With site = "buyersite"
		 * it is "com.mtnets.buyer.buyersite.action.". Because site is computed at run time, this
		 * and every field built from it are evaluated when Action initialises, not inlined by the
		 * compiler.
		 */
		public static final String ACTIONBEFORE = "com.mtnets.buyer." + site + ".action.";
		/**
		 * Example of the composition: SERVICE is "com.mtnets.buyer.buyersite.action.service" and
		 * SYNC is "com.mtnets.buyer.buyersite.action.service.sync". A sender and a receiver match
		 * on the whole string, so both must read it from here.
		 */
		public static final String SERVICE = ACTIONBEFORE + "service";
		public static final String SYNC = ACTIONBEFORE + "service.sync";
		public static final String LOGIN = ACTIONBEFORE + "login";
		/**
		 * Values are used as written, and several suffixes do not spell their constant name
		 * exactly. Here the result ends in "action.buyuer_login", so any code matching the text
		 * must use the same spelling.
		 */
		public static final String BUYER_LOGIN = ACTIONBEFORE + "buyuer_login";
		public static final String NEARBY_LIST = ACTIONBEFORE + "nearby.list";
		public static final String START_LIST = ACTIONBEFORE + "start.list";
		public static final String FRIENDS_LIST = ACTIONBEFORE + "friends.list";
		public static final String GROUP_CONTACT_LIST = ACTIONBEFORE + "group.contact.list";
		public static final String FANS_LIST = ACTIONBEFORE + "fans.list";
		public static final String BLACK_LIST = ACTIONBEFORE + "black.list";
		public static final String USER_INFO = ACTIONBEFORE + "user.info";
		public static final String GIFT_MENU = ACTIONBEFORE + "gift.menu";
		public static final String PRODUCT_INFO = ACTIONBEFORE + "product.info";
		public static final String GIFT_LIST = ACTIONBEFORE + "gift.list";
		public static final String GIFT_INFO = ACTIONBEFORE + "gift.info";
		public static final String GIFT_BOX = ACTIONBEFORE + "gift.box";
		public static final String VIDEO_DIALUP = ACTIONBEFORE + "video.dialup";
		public static final String VIDEO_RING = ACTIONBEFORE + "video.ring";
		public static final String VIDEO_CHAT_BY_WORDS = ACTIONBEFORE + "video.chat.by.words";
		public static final String CALL_HANGUP = ACTIONBEFORE + "call.hangup";
		public static final String CALL_ACCEPT = ACTIONBEFORE + "call.accept";
		public static final String CALL_DIALUP_RESULT = ACTIONBEFORE + "call.dialup.result";
		public static final String CALL_CONNECT_STATUS = ACTIONBEFORE + "call.connect.status";
		public static final String SMS = ACTIONBEFORE + "sms";
		public static final String ROOM_SMS = ACTIONBEFORE + "room.sms";
		public static final String ROOM_GIFT_SMS = ACTIONBEFORE + "room.gift.sms";
		public static final String CONTACT = ACTIONBEFORE + "contact";
		public static final String REGISTER = ACTIONBEFORE + "register";
		public static final String AVATAR_SETTING = ACTIONBEFORE + "avatar.setting";
		public static final String PHOTO_SETTING = ACTIONBEFORE + "photo.setting";
		public static final String PHOTO_DELETE = ACTIONBEFORE + "photo.delete";
		public static final String PASSWORD_FIND_EMAIL = ACTIONBEFORE + "password.find.email";
		public static final String PASSWORD_FIND_PHONE = ACTIONBEFORE + "password.find.phone";
		public static final String LOGOUT = ACTIONBEFORE + "logout";
		public static final String ADD_BLACKLIST = ACTIONBEFORE + "add.blacklist";
		public static final String CHANG_CHATRM_CONTACT = ACTIONBEFORE + "change.caontact";
		public static final String REMOVE_BLACKLIST = ACTIONBEFORE + "remove.blacklist";
		public static final String ADD_FRIENDS = ACTIONBEFORE + "add.friends";
		public static final String DELETE_FRIEND = ACTIONBEFORE + "delete.friend";
		public static final String SYNC_SETTING_INFO = ACTIONBEFORE + "sync.setting.info";
		public static final String MODIFY_PASSWORD = ACTIONBEFORE + "rework.password";
		public static final String VERIFY_MOBILE = ACTIONBEFORE + "verify.mobile";
		public static final String VERIFY_MOBILE_RESULT = ACTIONBEFORE + "verify.mobile.result";
		public static final String VOIP_CALL = ACTIONBEFORE + "voip.all";
		/**
		 * Suffixes may contain dots, underscores and the word android. The full string is simply
		 * ACTIONBEFORE followed by the literal suffix, with no separator added.
		 */
		public static final String EXIT_TO_DESKTOP = ACTIONBEFORE + "android.exittodesktop";
		public static final String FORCE_EXIT = ACTIONBEFORE + "android.force.exit";
		public static final String UPDATE_BASEACTIVITY_TALKS = ACTIONBEFORE + "android.base.activity.talks";
		public static final String BPUPLOAD_UPDATE = ACTIONBEFORE + "android.bpupload.update";
		public static final String NOTIFICATION = ACTIONBEFORE + "notification";
		/**
		 * Written out in full rather than through ACTIONBEFORE. Its result equals ACTIONBEFORE +
		 * "notification.count", so changing the prefix above does not change this one.
		 */
		public static final String NOTIFICATIONCOUNT = "com.mtnets.buyer." + site + ".action.notification.count";
		public static final String CHAT_SEND_SUCCESS = ACTIONBEFORE + "chat.send.success";
		public static final String OFFLINE = ACTIONBEFORE + "offline";
		public static final String BUSY = ACTIONBEFORE + "busy";
		public static final String RING_FEEDBACK = ACTIONBEFORE + "ring.feedback";
		public static final String INEXISTENCE = ACTIONBEFORE + "inexistence";
		public static final String NOT_SUPPORT = ACTIONBEFORE + "notsupport";
		public static final String TCP_SEND_FAIL = ACTIONBEFORE + "tcp.send.fail";
		public static final String TCP_NET_ERROR = ACTIONBEFORE + "tcp.net.error";
		public static final String BLACKLIST_REFUSE = ACTIONBEFORE + "blacklist.refuse";
		public static final String BUMP_INTERCEPT = ACTIONBEFORE + "bump.intercept";
		public static final String VERSION_UPDATE = ACTIONBEFORE + "version.update";
		public static final String VERSION_NOT_UPDATE = ACTIONBEFORE + "version.not.update";
		public static final String MODIFY_EMAIL = ACTIONBEFORE + "modify.email";
		public static final String SETTING_MODIFY = ACTIONBEFORE + "setting.modify";
		public static final String ROOM_JOIN_RESULT = ACTIONBEFORE + "room.join.result";
		public static final String ROOM_KICK_OUT = ACTIONBEFORE + "room.kick.out";
		public static final String GIFT_SEND_STATUS = ACTIONBEFORE + "gift.send.status";
		public static final String SHARE_GIFT_SEND_STATUS = ACTIONBEFORE + "share.gift.send.status";
		public static final String SHARE_GIFT_LIST = ACTIONBEFORE + "share.gift.list";
		public static final String ROOM_GIFT_SEND_STATUS = ACTIONBEFORE + "room.gift.send.status";
		public static final String GIFT_SMS = ACTIONBEFORE + "gift.sms";
		public static final String RECEIVE_GIFT = ACTIONBEFORE + "gift.receive";
		public static final String UPLOAD_FAIL = ACTIONBEFORE + "upload.fail.receive";
		public static final String BROKENPOINT_UPLOAD_RESULT = ACTIONBEFORE + "brokenpoint.upload";
		public static final String ROOM_LOGO_SETTING = ACTIONBEFORE + "room.logo.setting";
		public static final String ROOM_INFO_MODIFY = ACTIONBEFORE + "room.info.modify";
		public static final String ROOM_INFO = ACTIONBEFORE + "room.info";
		public static final String ROOM_MEMBER = ACTIONBEFORE + "room.member";
		public static final String CHANNEL_SINGLE = ACTIONBEFORE + "channel.single";
		public static final String CHANNEL_SINGLE_RECOMMEND = ACTIONBEFORE + "channel.single.recommend";
		public static final String CHANNEL_ROOM = ACTIONBEFORE + "channel.room";
		public static final String USER_SEARCH = ACTIONBEFORE + "user.search";
		public static final String ANCHOR_SEARCH = ACTIONBEFORE + "anchor.search";
		public static final String USER_GIFTS_RECEIVED = ACTIONBEFORE + "user.gifts";
		/**
		 * Named for the timed coin refresh; COIN_REFRESH_TIME (60,000 ms) is the interval value
		 * defined near the top of the class.
		 */
		public static final String COIN_REFRESH = ACTIONBEFORE + "user.coin.refresh"; // 获取代币定时服务
		public static final String INVITER = ACTIONBEFORE + "inviter";
		public static final String ROOM_ACT_STATUS = ACTIONBEFORE + "room.act.status";
		public static final String SHARE_RELEASE = ACTIONBEFORE + "share.release";
		public static final String SHARE_INFO = ACTIONBEFORE + "share.info";
		public static final String SHARE_DELETE = ACTIONBEFORE + "share.delete";
		public static final String SHARE_STATISTICS = ACTIONBEFORE + "share.statistics";
		public static final String SHARE_MARK = ACTIONBEFORE + "share.mark";
		public static final String SHARE_COMMENT_LIST = ACTIONBEFORE + "share.comment.list";
		public static final String SHARE_COMMENT = ACTIONBEFORE + "share.comment";
		public static final String SHARE_COMMENT_DELETE = ACTIONBEFORE + "share.comment.delete";
		public static final String SHARE_OF_USER = ACTIONBEFORE + "share.of.user";
		public static final String SHARE_LIST = ACTIONBEFORE + "share.list";
		public static final String SHARE_MY_JOIN = ACTIONBEFORE + "share.my.join";
		public static final String VIDEO_START_PLAY = ACTIONBEFORE + "video.play";
		public static final String BUMP = ACTIONBEFORE + "bump";
		public static final String BUMP_STATUS = ACTIONBEFORE + "bump.status";
		public static final String BIND_LIST = ACTIONBEFORE + "bind.list";
		public static final String BIND = ACTIONBEFORE + "bind";
		public static final String REALIZE_LIST = ACTIONBEFORE + "realize.list";
		public static final String REALIZE_LIST_MONITORING = ACTIONBEFORE + "realize.list.monitoring";
		public static final String FRIEND_ADD_PASSED = ACTIONBEFORE + "friend.add.passed";
		public static final String SUTRA_LIST = ACTIONBEFORE + "sutra.list";
		public static final String SUTRA_INFO = ACTIONBEFORE + "sutra.info";
		public static final String SUTRA_NUM_UPDATE = ACTIONBEFORE + "sutra.num.update";
		public static final String XX_BIND_LIST = ACTIONBEFORE + "xxbind.list";
		public static final String XX_BIND_ACCOUNT = ACTIONBEFORE + "xxbind.account";
		public static final String XX_BIND_LOGIN = ACTIONBEFORE + "xxbind.login";
		public static final String XX_BIND_UNBIND = ACTIONBEFORE + "xxbind.unbind";
		public static final String XX_REFRESH_COMPANY = ACTIONBEFORE + "company.refresh";

		/**
		 * The CHATROOM_ group forms strings such as
		 * "com.mtnets.buyer.buyersite.action.chatroom.create". Its suffixes share the "chatroom."
		 * prefix.
		 */
		public static final String CHATROOM_INFO = ACTIONBEFORE + "chatroom.info";
		public static final String CHATROOM_INFO_MODI = ACTIONBEFORE + "chatroom.infomodi";
		public static final String CHATROOM_ADDTO = ACTIONBEFORE + "chatroom.addto";
		public static final String CHATROOM_LOGOUT = ACTIONBEFORE + "chatroom.logout";
		public static final String CHATROOM_CREATE = ACTIONBEFORE + "chatroom.create";
		public static final String CHATROOM_INVITE = ACTIONBEFORE + "chatroom.invite";

		public static final String INDUSTRY_QRCODE_LOGIN = ACTIONBEFORE + "industry_qrcode.login";
		public static final String INDUSTRY_QRCODE_CHECK = ACTIONBEFORE + "industry_qrcode.check";
		public static final String LIST_CLASSIFICATION = ACTIONBEFORE + "list.classification";
		public static final String NOTICE_SYN = ACTIONBEFORE + " menu_news_notice.syn";
		public static final String CONCAT_PRODUCT_LIST = ACTIONBEFORE + "concat.product.list";
		public static final String FRIEND_REMARK_MODIFY = ACTIONBEFORE + "friend.remark.modify";
		public static final String RECOMEND_FRIEND = ACTIONBEFORE + "recomend.friend";
		public static final String FRIEND_ISFREE_MODIFY = ACTIONBEFORE + "friend.isfree.modify";
		public static final String FRIEND_ISTOP_MODIFY = ACTIONBEFORE + "friend.istop.modify";
		public static final String MOBILE_REGISTER = ACTIONBEFORE + "mobile.register";
		public static final String FRIEND_REQUEST_SYNC = ACTIONBEFORE + "friend.request.sync";
		public static final String FRIEND_REQUEST_YET = ACTIONBEFORE + "friend.request.yet";
		public static final String SIGNAL_IN = ACTIONBEFORE + "signal.in";
		public static final String FAVORITE_WEB_SHARE = ACTIONBEFORE + "favorite.web.share";

		public static final String PUSH_ALIAS = ACTIONBEFORE + "push.alias";
		public static final String WRITTEN_OFF = ACTIONBEFORE + "written_off";
		public static final String PRIVACY_SELF = ACTIONBEFORE + "privacy_self";
		public static final String DATA_REFERSH = ACTIONBEFORE + "data_refersh";
        /**
         * Same composition as the rest of Action: this value ends in "action.wechat_code".
         */
        public static final String WeChatCode = ACTIONBEFORE + "wechat_code";

	}

	// 接收命令号
	public interface CommandReceive {
		/**
		 * Received message codes. Many pair with a CommandSend code one lower, for example
		 * LOGIN_SEND 2 with LOGIN_RECEIVE 3, CHAT_SEND 101 with CHAT_RECEIVE 102, and
		 * FRIEND_SYNC_SEND 401 with FRIEND_SYNC_RECEIVE 402. Not every pair follows this:
		 * HEART_SEND is 1 while HEART is 21. Values need not be unique, so check a new code
		 * against this whole list.
		 */
		public static final int AVATAR_SAVE_RECEIVE = 502;// 头像保存返回
		public static final int BIND_LIST_RECEIVE = 24;// 绑定列表
		/**
		 * Shares the value 26 with GROUP_CREATE_RECEIVE below. A switch over received codes cannot
		 * list both as case labels, and an incoming 26 cannot tell them apart by number alone.
		 */
		public static final int BIND_RECEIVE = 26;// 绑定
		public static final int BLACKLIST_ADD_RECEIVE = 412;// 黑名单添加接收
		public static final int BLACKLIST_REFUSE_RECEIVE = 303;// 黑名单拒绝
		public static final int BLACKLIST_REMOVE_RECEIVE = 414;// 黑名单移除接收
		public static final int BLACKLIST_SYNC_RECEIVE = 410;// 黑名单接收
		public static final int BROKENPOINT_UPLOAD = 112;// 断点上传
		public static final int BROKENPOINT_UPLOAD_PROGRESS = 113;// 断点上传进度
		public static final int BUMP_INTERCEPT_RECEIVE = 305;// 碰撞拦截
		public static final int BUMP_RECEIVE = 904;// 碰一碰接收
		public static final int BUMP_STATUS_RECEIVE = 906;// 碰撞状态接收
		public static final int BUSY_RECEIVE = 213;// 忙线
		public static final int CALL_ACCEPT_RECEIVE = 207;// 对方接听
		public static final int CALL_CONNECT_STATUS_RECEIVE = 209;// 回拨状态
		public static final int CALL_DIALUP_RESULT_RECEIVE = 202;// 回拨结果
		public static final int CALL_HANGUP_RECEIVE = 211;// 对方挂断
		public static final int CALL_RIEND_RECEIVE = 63;// 好友通话回复
		public static final int CALL_RING_FEEDBACK_RECEIVE = 205;// 振铃/回铃返回
		public static final int CALL_RING_RECEIVE = 203;// 回拨
		public static final int CHATRM_CONTACT_SYN = 1624;// 好友信息接收
		public static final int CHATROOM_ADD_CONTACT = 1620;// 添加信息
		public static final int CHAT_DBID_RECEIVE = 104;// 聊天dbid返回
		public static final int CHAT_RECEIVE = 102;// 接收单独好友信息
		public static final int CHAT_STYLE_RECEIVE = 110;
		public static final int CHECK_UPDATE_RECEIVE = 13;// 版本更新提示
		public static final int COIN_QUERY_RECEIVE = 521;// 代币查询返回
		/**
		 * The same name, CONCAT_PRODUCT_LIST, exists in CommandSend with value 1633. Always
		 * qualify it with the interface name to get the received value, 1634.
		 */
		public static final int CONCAT_PRODUCT_LIST = 1634;// 获取外发产品列表接收
		public static final int CONTACT_SYNC_RECEIVE = 416;// 通讯录同步接收
		public static final int FANS_SYNC_RECEIVE = 404;// 粉丝同步接收
		public static final int FAVORITE_WEB_SHARE = 1656;
		public static final int FORCE_EXIT_RECEIVE = 15;// 强制退出
		public static final int FORCE_UPDATE_RECEIVE = 14;// 强制更新提示
		public static final int FRIEND_ADD_PASSED_RECEIVE = 418;// 好友通过接收
		public static final int FRIEND_ADD_RECEIVE = 406;// 好友请求接收
		public static final int FRIEND_DELETE_RECEIVE = 408;// 好友删除接收
		public static final int FRIEND_ISFREE_MODIFY = 1642;// 消息免打扰接收
		public static final int FRIEND_ISTOP_MODIFY = 1640;// 置顶接收
		public static final int FRIEND_REMARK_MODIFY = 1636;// 好友修改接收
		public static final int FRIEND_REQUEST_SYN_RECEVIE = 1648;
		public static final int FRIEND_REQUEST_YET_RECEVIE = 1652;
		public static final int FRIEND_SYNC_RECEIVE = 402;// 好友同步接收
		public static final int GIFTINFO_RECEIVE = 816;// 接收礼物信息
		public static final int GIFTS_MENU_RECEIVE = 808;// 接收礼物目录
		public static final int GIFT_BOX_RECEIVE = 814;// 接收礼物盒
		public static final int GIFT_CATEGORY_GET_RECEIVE = 810;// 接收当前礼物目录ID
		public static final int GIFT_RECEIVE = 802;// 接收礼物
		public static final int GIFT_SEND_RESULT_RECEIVE = 803;// 礼物发送结果
		public static final int GROUP_CHAT_RECEIVE = 29;
		/**
		 * Same value, 26, as BIND_RECEIVE above. Whichever meaning the handler gives 26 applies to
		 * both names.
		 */
		public static final int GROUP_CREATE_RECEIVE = 26;
		public static final int GROUP_EXIT_INFO_RECEIVE = 53;
		public static final int GROUP_EXIT_RECEIVE = 28;
		public static final int GROUP_INVITE_INFO_RECEIVE = 34;
		public static final int GROUP_INVITE_RECEIVE = 27;
		public static final int GROUP_LIST_SYNC = 62;
		public static final int GROUP_MEMBER_SYNC_RECEIVE = 35;
		/**
		 * HEART is 21, while the matching send code HEART_SEND is 1. This pair breaks the usual
		 * send + 1 pattern.
		 */
		public static final int HEART = 21;// 心跳反馈
		public static final int INDUSTRY_QRCODE_CHECK_RECEVIE = 1626;
		public static final int INDUSTRY_QRCODE_LOGIN_RECEVIE = 1622;// 扫描登录返回
		public static final int INVITER_RECEIVE = 527;// 接收邀请码
		public static final int LIST_CLASSIFICATION_RECEVIE = 1628;
		public static final int LOGIN_RECEIVE = 3;// 登录
		public static final int LOGOUT_RECEIVE = 11;// 注销
		public static final int MESSAGE_MANAGER_SYN = 1644;// 会话消息免打扰返回
		public static final int MOBILE_REGISTER_RECEIVE = 1646;
		public static final int MODIFY_EMAIL_RECEIVE = 517;// 修改邮箱返回
		public static final int MODIFY_PRIVACY_SELF_RECEIVE = 1662;
		public static final int NEARBY_RECEIVE = 902;// 附近列表接收
		public static final int NOTICE_SYN_RECEVIE = 1630;// 询价通知接收
		public static final int NOTIFICATION_PUSH_RECEIVE = 1201;// 系统消息
		public static final int NOT_GROUP_MEMBER_RECEIVE = 58;
		public static final int OFFLINE_MESSAGE_RECEIVE = 106;// 接收离线消息
		public static final int OPPOSITE_SIDE_NONSUPORT_RECEIVE = 302;// 对方不支持
		public static final int OPPOSITE_SIDE_OFFLINE_RECEIVE = 301;// 对方不在线
		public static final int PASSWORD_MODIFY_RECEIVE = 508;// 密码修改返回
		public static final int PHOTO_DELETE_RECEIVE = 525;// 私密相册删除返回
		public static final int PHOTO_SAVE_RECEIVE = 523;// 私密相册保存返回
		public static final int PUSH_MESSAGE_INFO = 1658;
		public static final int REALIZE_LIST_MONITORING_RECEIVE = 1325;// 修行列表(监听)
		/**
		 * REALIZE_LIST_RECEIVE 1323 answers REALIZE_LIST_SEND 1322, and the monitoring variant
		 * uses 1324 and 1325. SHARE_RELEASE uses 1326 and 1327 right after them.
		 */
		public static final int REALIZE_LIST_RECEIVE = 1323;// 修行列表
		public static final int RECOMEND_FRIEND = 1638;// 推荐联系人接收
		public static final int REGISTER_RECEIVE = 5;// 注册
		public static final int ROOM_ACT_STATUS_RECEIVE = 719;// 修改直播状态同步消息
		public static final int ROOM_CHAT_DBID_RECEIVE = 706;
		public static final int ROOM_CHAT_RECEIVE = 705;
		public static final int ROOM_GIFT_RECEIVE = 805;// 接收房间群礼物
		public static final int ROOM_GIFT_SEND_RESULT_RECEIVE = 806;// 房间群礼物发送结果
		public static final int ROOM_INFO_MODIFY_RECEIVE = 710;
		public static final int ROOM_INFO_RECEIVE = 712;
		public static final int ROOM_JOIN_RESULT_RECEIVE = 702;
		public static final int ROOM_LOGO_SETTING_RECEIVE = 708;
		public static final int ROOM_MEMBER_RECEIVE = 714;
		public static final int ROOM_OUT_RECEIVE = 715;
		public static final int SEARCH_ROOM_RECEIVE = 1104;// 搜索房间
		public static final int SEARCH_USER_RECEIVE = 1102;// 搜索用户
		public static final int SERVER_CONNECT_RECEIVE = 20;// 连接返回
		public static final int SERVER_INFO_RECEIVE = 18;// 接收服务器信息
		public static final int SETTING_SAVE_RECEIVE = 504;// 设置保存返回
		public static final int SETTING_SYNC_RECEIVE = 506;// 设置同步返回
		public static final int SHARE_COMMENT_DELETE_RECEIVE = 1618;// 删除评论
		public static final int SHARE_COMMENT_LIST_RECEIVE = 1312;// 分享评论列表返回
		public static final int SHARE_COMMENT_RECEIVE = 1314;// 分享评论返回
		public static final int SHARE_DELETE_RECEIVE = 1306;// 单个分享删除返回
		public static final int SHARE_GIFT_LIST_RECEIVE = 824;// 接收分享礼物信息列表
		public static final int SHARE_GIFT_RECEIVE = 822;// 接收分享礼物信息
		public static final int SHARE_INFO_RECEIVE = 1304;// 单个分享返回
		public static final int SHARE_LIST_RECEIVE = 1318;// 分享列表返回
		public static final int SHARE_MARK_RECEIVE = 1310;// 分享收藏返回
		public static final int SHARE_MY_JOIN_RECEIVE = 1320;// 我参与的返回
		public static final int SHARE_OF_USER_RECEIVE = 1316;// 选择个人微平台返回
		public static final int SHARE_RELEASE_RECEIVE = 1327;// 发布分享返回
		public static final int SHARE_STATISTICS_RECEIVE = 1308;// 分享统计返回
		public static final int SIGNAL_IN_RECEVIE = 1654;
		public static final int SUTRA_INFO_RECEIVE = 1404;
		public static final int SUTRA_LIST_RECEIVE = 1402;// 经文专辑列表返回
		public static final int SUTRA_NUM_UPDATE_RECEIVE = 1406;
		public static final int UPLOAD = 108;// 上传返回
		public static final int UPLOAD_PROGRESS = 109;// 上传进度
		public static final int USER_GIFTS_RECEIVE = 819;// 接收个人礼物
		public static final int USER_INEXISTENCE_RECEIVE = 304;// 用户不存在
		public static final int USER_INFO_RECEIVE = 519;// 用户信息查询返回
		public static final int VERIFY_MOBILE_RECEIVE = 513;// 验证码回复
		public static final int VERIFY_MOBILE_RESULT_RECEIVE = 515;// 验证码结果回复
		public static final int VIDEO_CHAT_RECEIVE = 23;// 视频信息
		public static final int WRITTEN_OFF_RECEIVE = 1660;// 注销
		public static final int XX_ADDTO_CHATROOM_RECEIVE = 1606;// 加入群接收
		public static final int XX_BIND_ACCOUNT_RECEIVE = 1504;// 绑定账号
		public static final int XX_BIND_LIST_RECEIVE = 1502;// 绑定列表
		public static final int XX_BIND_LOGIN_RECEIVE = 1506;// 绑定登录
		public static final int XX_BIND_UNBIND_RECEIVE = 1508;// 取消绑定
		public static final int XX_CREATE_CHATROOM_RECEIVE = 1610;// 创建群接收
		public static final int XX_FIND_CHATROOM_INFO_RECEIVE = 1602; // 获取群信息接收
		public static final int XX_INVITE_CHATROOM_RECEIVE = 1612; // 邀请群成员接收
		public static final int XX_LOGOUT_CHATROOM_RECEIVE = 1608;// 退出群接收
		public static final int XX_MEMBER_CHATROOM_RECEIVE = 1614; // 群成员接收
		public static final int XX_MODIFY_CHATROOM_INFO_RECEIVE = 1604;
		public static final int XX_REFRESH_COMPANY_RECEIVE = 1616; // 企业信息刷新
	}

	// 发送命令号
	public interface CommandSend {
		/**
		 * Codes sent to the server. Many have a reply in CommandReceive one higher, for example
		 * LOGIN_SEND 2 returns as LOGIN_RECEIVE 3 and CHATRM_CONTACT_SYN 1623 returns as 1624.
		 * Some share a name with a CommandReceive field but not a value: CONCAT_PRODUCT_LIST,
		 * FAVORITE_WEB_SHARE and PUSH_MESSAGE_INFO.
		 */
		public static final int ADD_CONTACT_SEND = 1619;// 添加通讯录联系人
		public static final int AVATAR_SAVE_SEND = 501;// 头像保存
		public static final int BIND_LIST_SEND = 23;// 绑定列表
		public static final int BIND_SEND = 25;// 绑定
		public static final int BLACKLIST_ADD_SEND = 411;// 黑名单添加
		public static final int BLACKLIST_REMOVE_SEND = 413;// 黑名单移除
		public static final int BLACKLIST_SYNC_SEND = 409;// 黑名单同步
		public static final int BROKENPOINT_UPLOAD_SEND = 111;// 断点上传请求
		public static final int BUMP_SEND = 903;// 碰一碰
		public static final int BUMP_STATUS_SEND = 905;// 碰一碰状态
		public static final int BUSY_SEND = 212;// 忙
		public static final int BUYER_LOGIN_SEND = 1665;// 买方登录
		public static final int BUYER_REGISTER_SEND = 1663;// 买家注册
		public static final int CALL_ACCEPT_SEND = 206;// 接听
		public static final int CALL_DIALUP_SEND = 201;// 拨叫(回拨)
		public static final int CALL_HANGUP_SEND = 210;// 挂断
		public static final int CALL_RING_FEEDBACK_SEND = 204;// 振铃/回铃
		public static final int CALL_STATUS_SEND = 208;// 通信状态
		public static final int CHANNEL_ROOM_SEND = 1005;// 房间列表
		public static final int CHANNEL_SINGLE_RECOMMEND_SEND = 1003;// 开播推荐
		public static final int CHANNEL_SINGLE_SEND = 1001;// 直播推荐
		public static final int CHANNEL_STAR_SEND = 1007;// 关注直播
		public static final int CHATRM_CONTACT_SYN = 1623;// 好友信息同步
		public static final int CHAT_ASK_SEND = 1631;
		public static final int CHAT_DBID_SEND = 103;// 聊天dbid
		public static final int CHAT_SEND = 101;// 发送聊天信息
		public static final int CHECK_UPDATE_SEND = 12;// 检查更新
		public static final int COIN_QUERY_SEND = 520;// 代币查询
		/**
		 * Same name as CommandReceive.CONCAT_PRODUCT_LIST but value 1633. An unqualified reference
		 * resolves to whichever interface is in scope or imported.
		 */
		public static final int CONCAT_PRODUCT_LIST = 1633;// 获取外发产品列表
		public static final int CONTACT_SYNC_SEND = 415;// 通讯录同步
		public static final int DELETE_SHARE_COMMENT_SEND = 1617;// 删除评论
		public static final int DONGUA_INVITE_SEND = 55;
		public static final int FANS_SYNC_SEND = 403;// 粉丝好友同步
		public static final int FAVORITE_WEB_SHARE = 1655;
		public static final int FRIEND_ADD_PASSED_SEND = 417;// 好友通过
		public static final int FRIEND_ADD_SEND = 405;// 好友请求
		public static final int FRIEND_DELETE_SEND = 407;// 好友删除
		public static final int FRIEND_REQUEST_MODIFY_SEND = 1649;
		public static final int FRIEND_REQUEST_SYN_SEND = 1647;
		public static final int FRIEND_REQUEST_YET_SEND = 1651;
		public static final int FRIEND_SYNC_SEND = 401;// 好友同步
		public static final int GIFT_BOX_SEND = 813;// 查询礼物盒
		public static final int GIFT_DBID_SEND = 817;// 获取dbid
		public static final int GIFT_HEAT_SEND = 812;// 送点赞
		public static final int GIFT_ID_GET_SEND = 809;// 请求当前礼物目录ID
		public static final int GIFT_INFO_SEND = 815;// 请求礼物信息
		public static final int GIFT_MENU_SEND = 807;// 请求礼物目录
		public static final int GIFT_SEND = 801;// 发送礼物
		/**
		 * The heartbeat send code is 1, and its reply is CommandReceive.HEART, 21, not 2.
		 */
		public static final int HEART_SEND = 1;// 心跳
		public static final int INDUSTRY_QRCODE_CHECK_SEND = 1625;
		public static final int INDUSTRY_QRCODE_LOGIN_SEND = 1621;// 扫描登录
		public static final int INVITER_SEND = 526;// 邀请码查询
		public static final int LIST_CLASSIFICATION = 1627;// 询价通知内产品分类
		public static final int LOGIN_SEND = 2;// 登录
		public static final int LOGOUT_SEND = 10;// 注销
		public static final int MESSAGE_MANAGER_SYN_SEND = 1643;// 会话消息免打扰请求
		public static final int MOBILE_REGISTER_SEND = 1645;
		public static final int MODIFY_EMAIL_SEND = 516;// 修改邮箱
		public static final int MODIFY_ISFREE_SEND = 1641;// 消息免打扰
		public static final int MODIFY_ISTOP_SEND = 1639;// 置顶
		public static final int MODIFY_PRIVACY_SELF_SEND = 1661;
		public static final int MODIFY_REMARK_SEND = 1635;// 好友关系备注修改
		public static final int NEARBY_SEND = 901;// 附近列表
		public static final int NOTICE_SYN_SEND = 1629;// 询价通知
		public static final int OFFLINE_MESSAGE_SEND = 105;// 获取离线消息
		/**
		 * The two password-recovery codes, 8 by email and 6 by mobile, have no CommandReceive
		 * field one higher under a matching name. 7 and 9 are not defined in CommandReceive.
		 */
		public static final int PASSWORD_FIND_BY_EMAIL_SEND = 8;
		public static final int PASSWORD_FIND_BY_MOBILE_SEND = 6;
		public static final int PASSWORD_MODIFY_SEND = 507;// 密码修改
		public static final int PHOTO_DELETE_SEND = 524;// 私密相册删除
		public static final int PHOTO_SAVE_SEND = 522;// 私密相册保存
		public static final int PUSH_MESSAGE_INFO = 1657;
		public static final int REALIZE_LIST_MONITORING_SEND = 1324;// 修行列表(监听)
		public static final int REALIZE_LIST_SEND = 1322;// 修行列表
		public static final int RECOMENT_FRIEND_SEND = 1637;// 推荐联系人
		public static final int REGISTER_SEND = 4;// 注册
		public static final int ROOM_ACT_STATUS_SEND = 718;
		public static final int ROOM_CHAT_SEND = 704;
		public static final int ROOM_EXIT_SEND = 703;
		public static final int ROOM_GIFT_SEND = 804;// 发送房间群礼物
		public static final int ROOM_INFO_MODIFY_SEND = 709;
		public static final int ROOM_INFO_SEND = 711;
		public static final int ROOM_JONI_SEND = 701;
		public static final int ROOM_LOGO_SETTING_SEND = 707;
		public static final int ROOM_MEMBER_SEND = 713;// 获取群成员
		public static final int SEARCH_ROOM_SEND = 1103;// 搜索房间
		public static final int SEARCH_USER_SEND = 1101;// 搜索用户
		public static final int SERVER_CONNECT_SEND = 19;// 服务器连接
		public static final int SERVER_INFO_SEND = 17;// 服务器信息
		public static final int SETTING_SAVE_SEND = 503;// 设置保存
		public static final int SETTING_SYNC_SEND = 505;// 设置同步
		/**
		 * SHARE_CLICK_COUNT_SEND is 1321, and the next number, 1322, is REALIZE_LIST_SEND rather
		 * than a reply to it. Not every send code has a receive code at +1.
		 */
		public static final int SHARE_CLICK_COUNT_SEND = 1321;// 点击数发送
		public static final int SHARE_COMMENT_LIST_SEND = 1311;// 分享评论列表
		public static final int SHARE_COMMENT_SEND = 1313;// 分享评论
		public static final int SHARE_DELETE_SEND = 1305;// 单个分享删除
		public static final int SHARE_GIFT_LIST_SEND = 823;// 查询分享礼物信息列表
		public static final int SHARE_GIFT_SEND = 821;// 发送分享礼物命令号
		public static final int SHARE_INFO_SEND = 1303;// 单个分享请求
		public static final int SHARE_LIST_SEND = 1317;// 分享列表
		public static final int SHARE_MARK_SEND = 1309;// 分享收藏
		public static final int SHARE_MY_JOIN_SEND = 1319;// 我参与的
		public static final int SHARE_OF_USER_SEND = 1315;// 选择个人微平台
		public static final int SHARE_RELEASE_SEND = 1326;// 发布分享
		public static final int SHARE_STATISTICS_SEND = 1307;// 分享统计
		public static final int SIGNA_IN_SEND = 1653;
		public static final int SUTRA_INFO_SEND = 1403;
		public static final int SUTRA_LIST_SEND = 1401;// 经文专辑列表
		public static final int SUTRA_NUM_UPDATE_SEND = 1405;
		public static final int THIRD_PARTY_LOGIN_SEND = 22;// 第三方登录
		public static final int UPLOAD_SEND = 107;// 上传发送
		public static final int USER_GIFTS_SEND = 818;// 查询个人礼物
		public static final int USER_INFO_SEND = 518;// 用户信息查询
		public static final int VERIFY_MOBILE_RESULT_SEND = 514;// 验证码结果
		public static final int VERIFY_MOBILE_SEND = 512;// 验证码请求
		public static final int WRITTEN_OFF_SEND = 1659;// 注销
		public static final int XX_ADDTO_CHATROOM_SEND = 1605;// 加入群
		public static final int XX_BIND_ACCOUNT_SEND = 1503;// 绑定账号
		public static final int XX_BIND_LIST_SEND = 1501;// 绑定列表
		public static final int XX_BIND_LOGIN_SEND = 1505;// 绑定登录
		public static final int XX_BIND_UNBIND_SEND = 1507;// 取消绑定
		public static final int XX_CREATE_CHATROOM_SEND = 1609;// 创建群
		public static final int XX_FIND_CHATROOM_INFO_SEND = 1601; // 获取群信息
		public static final int XX_INVITE_CHATROOM_SEND = 1611; // 邀请群成员
		public static final int XX_LOGOUT_CHATROOM_SEND = 1607;// 退出群
		public static final int XX_MEMBER_CHATROOM_SEND = 1613; // 群成员
		public static final int XX_MODIFY_CHATROOM_INFO_SEND = 1603;
		public static final int XX_REFRESH_COMPANY_SEND = 1615; // 企业信息刷新发送
	}

	// 图片上传接口
	public static final String FILE_UPLOAD_URL = "https://imgsvr8.buyersite.example/receivefile.aspx?website=" + Constants.site + "&folder=1";
	// 文件上传2接口
	public static final String FILE_UPLOAD_URL2 = "https://imgsvr8.buyersite.example/receivefile.aspx?website=" + Constants.site + "&folder=2";
	// 微信分享appid
	public static String WeChatAppID = CommonUtil.getWeChatAppID();
	// 时间控制： 同步用户信息
	public static int USERINFO_SYNC_TIME = 1 * 60 * 1000;
	// 时间控制： 同步群信息
	public static int ROOMINFO_SYNC_TIME = 1 * 60 * 1000;
	// 时间控制： 加好友
	public static int FRIEND_ADD_TIME = 60 * 60 * 1000 * 24;
	// 时间控制： 同步好友
	public static int FRIEND_SYNC_TIME = 5 * 60 * 1000;
	// 时间控制： 黑名单
	public static int BLACKLIST_SYNC_TIME = 3 * 60 * 1000;
	/**
	 * A mutable static, starting as "https". HOME_URL, Url.sitehead and the upload addresses all
	 * write the "https" text literally, so reassigning this field does not change any of them.
	 */
	public static String httpSite = "https";// 商家网站协议
	public static String imgHead = siteInfoArr[1];
	public static final String HOME_URL = "https://www." + site_Domain;// 商家网站首页

}
