/*
 * Opens and builds the app's SQLite stores: one file per logged-in user, named from the current
 * user id, and one shared file named "mtnets". onCreate picks which table set to build by
 * comparing the file name with the shared name, and onUpgrade brings older per-user files up to
 * schema 13 step by step. getDB and getPublicDB each hand out one cached connection and count
 * their callers; each get must be matched by the matching close so the count reaches zero and the
 * connection is closed and dropped. On creation, the shared file is filled from an asset script.
 */
package com.raldarel.mtnets.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.syrario.core.PacketDigest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Fallback for getDbName, used only while the digest reports a user id of zero or less.
	 */
	public static String uid = "";// 登录uid

	/**
	 * Cached per-user connection, shared by all callers of getDB until its count falls to zero or
	 * clear() runs.
	 */
	private static SQLiteDatabase db;
	/**
	 * Number of getDB calls not yet matched by closeDb.
	 */
	private static int dbOpenCount;

	/**
	 * Cached connection to the shared file, counted the same way through publicDbOpenCount.
	 */
	private static SQLiteDatabase publicDb;
	private static int publicDbOpenCount;

	public DatabaseHelper(Context context, String name) {
		// Schema version 13: an existing file with a lower stored version goes through onUpgrade
		// when first opened, and a new file goes through onCreate.
		super(context, name, null, 13);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The same helper class serves both files, so the file name is the only thing that tells
		// which schema to build.
		if (getDatabaseName().equals(getPublicDbName()))
			createPublicTb(db);
		else
			createUserTb(db);

	}

	/**
	 * Builds the full current per-user schema. Most tables pair an autoincrement _id with a unique
	 * index on their key columns, so inserting an existing key fails instead of adding a second
	 * row, and readers can rely on one row per key.
	 */
	public void createUserTb(SQLiteDatabase db) {

		db.execSQL("create table channelroom(_id integer primary key autoincrement,"
				+ "room_id integer, flag integer)");
		// One row per room and flag pair; the same room may appear under several flags.
		db.execSQL("create unique index ix_channelroom on channelroom(room_id, flag)");
		db.execSQL("create table roommember(_id integer primary key autoincrement,"
				+ "room_id integer, user_id integer)");
		db.execSQL("create unique index ix_roommember on roommember(room_id, user_id)");

		db.execSQL("create table roomhistory(_id integer primary key autoincrement,"
				+ "room_id integer)");
		db.execSQL("create unique index ix_roomhistory_room_id on roomhistory(room_id)");

		db.execSQL("create table roominfo(_id integer primary key autoincrement,"
				+ "room_id integer,version integer default 0,category_id integer,in_num integer,max_num integer,act_status integer,actor_id integer,master_id text,"
				+ "room_name text,liveurl text,avatar text,description text,time integer,last_update_time integer)");
		db.execSQL("create unique index ix_roominfo_room_id on roominfo(room_id)");

		db.execSQL("create table groupchatinfo(_id integer primary key autoincrement,"
				+ "room_id integer,is_contact integer,in_num integer,max_num integer,act_status integer,master_id text,"
				+ "room_name text,avatar text,description text,time integer,last_update_time integer,owner_id text)");
		db.execSQL("create unique index ix_groupchat_room_id on groupchatinfo(room_id)");

		db.execSQL("create table sharelist(_id integer primary key autoincrement,"
				+ "share_id integer, flag integer)");
		db.execSQL("create unique index ix_sharelist_flag on sharelist(flag,share_id)");
		db.execSQL("create table realizelist(_id integer primary key autoincrement,"
				+ "share_id integer)");
		db.execSQL("create unique index ix_realizelist_share_id on realizelist(share_id)");

		db.execSQL("create table sutralist(_id integer primary key autoincrement,"
				+ "sutra_id integer)");
		db.execSQL("create unique index ix_sutralist_sutra_id on sutralist(sutra_id)");
		db.execSQL("create table sutrainfo(_id integer primary key autoincrement,"
				+ "sutra_id  integer,name text,master text,lection text,description text,big_img_url  text,small_img_url  text,audio_url  text,num integer)");
		db.execSQL("create unique index ix_sutrainfo_sutra_id on sutrainfo(sutra_id)");

		db.execSQL("create table bindinfo(_id integer primary key autoincrement,"
				+ "uid text,status integer,username text,nickname text,company text,salephone  text,servicephone  text)");
		db.execSQL("create unique index ix_bindinfo_bind_id on bindinfo(uid)");

		db.execSQL("create table share(_id integer primary key autoincrement,"
				+ "user_id integer,share_id integer)");
		db.execSQL("create unique index ix_share on share(user_id, share_id)");

		db.execSQL("create table sharegift(_id integer primary key autoincrement,"
				+ "share_id integer,user_id integer,gift_id integer,gift_num integer,gift_name text,gift_unit text,gift_thumb_url text)");
		db.execSQL("create unique index ix_sharegift on sharegift(share_id, user_id)");

		db.execSQL("create table shareinfo(_id integer primary key autoincrement,"
				+ "share_id  integer,share_user_id integer,name text,avatar text,type integer,time integer,"
				+ "width  integer,height  integer,play_time  integer,score  integer,"
				+ "score_times integer,my_score integer,"
				+ "view_count integer,comment_count integer,tag text,description text,cover_url  text,content text,flag integer,push_industry integer,is_show integer,unreason text)");
		db.execSQL("create unique index ix_shareinfo_share_id on shareinfo(share_id)");

		db.execSQL("create table  sharecomment(_id integer primary key autoincrement,"
				+ "comment_id  integer,share_id  integer,user_id integer,comment_content  text,is_reply  integer ,"
				+ "comment_time integer)");
		db.execSQL("create unique index ix_sharecomment_id on sharecomment(comment_id)");

		// 分享队列
		db.execSQL("create table  sharequeue(_id integer primary key autoincrement,"
				+ "tag text,description text,type integer,cover_url text,content text,"
				+ "width  integer,height  integer,play_time  integer,progress integer,total_size integer,"
				+ "upload_status integer,status integer,last_upload_time integer,create_time integer,"
				+ "push_type integer,push_industry integer,share_classify integer,industry_classify integer,uid integer,concat text)");

		db.execSQL("create table channelsingle(_id integer primary key autoincrement,"
				+ "user_id integer, flag integer)");
		db.execSQL("create unique index ix_channelsingle on channelsingle(user_id, flag)");
		db.execSQL("create table star(_id integer primary key autoincrement,"
				+ "user_id integer, flag integer)");
		db.execSQL("create unique index ix_star on star(user_id, flag)");

		db.execSQL("create table nearybs(_id integer primary key autoincrement,"
				+ "user_id integer, bump integer)");
		db.execSQL("create unique index ix_nearybs_user_id on nearybs(user_id)");
		db.execSQL("create table blacklist(_id integer primary key autoincrement,"
				+ "user_id integer)");
		db.execSQL("create unique index ix_blacklist_user_id on blacklist(user_id)");

		// Unlike the tables around it, messagemanager gets no unique index, so the same my_id and
		// user_id pair can be stored more than once.
		db.execSQL("create table messagemanager(_id integer primary key autoincrement,"
				+ "my_id integer,user_id integer,type integer,is_free integer default 0,is_top integer default 0)");

		db.execSQL("create table fans(_id integer primary key autoincrement,"
				+ "user_id integer)");
		db.execSQL("create unique index ix_fans_user_id on fans(user_id)");
		db.execSQL("create table friends(_id integer primary key autoincrement,"
				+ "user_id integer)");
		db.execSQL("create unique index ix_friends_user_id on friends(user_id)");
		db.execSQL("create table userinfo(_id integer primary key autoincrement,"
				+ "user_id integer,rank integer,coin integer,friends integer,fans integer,relation integer,user_type integer,"
				+ "sex integer,category_id integer,version integer default 0,last_login_time integer,distance integer default 0,mobile text,name text,spell text,fspell text,birthday text,"
				+ "avatar text,signature text,status text,school text,favorite text,job text,"
				+ "haunt text,photo text,room_id integer,room_name text,room_avatar text,room_description text,exp integer,"
				+ "intro text,email text,weibo text,last_update_time integer,mobile_verified integer,email_verified integer,photo_id text,inviter_id integer,remark text)");
		db.execSQL("create unique index ix_userinfo_user_id on userinfo(user_id)");
		// spell and fspell get plain, non-unique indexes so lookups by these text columns avoid a
		// full table scan.
		db.execSQL("create index ix_userinfo_spell on userinfo(spell)");
		db.execSQL("create index ix_userinfo_fspell on userinfo(fspell)");
		db.execSQL("create table messages(_id integer primary key autoincrement,"
				+ "msg_id integer,user_id integer,msg_type integer,msg_category integer,"
				+ "content text,new_count integer,create_time integer,"
				+ "msg_status integer)");
		db.execSQL("create index ix_messages_create_time on messages(create_time)");
		db.execSQL("create index ix_messages_msg_id on messages(msg_id)");
		db.execSQL("create table chatlogs(_id integer primary key autoincrement,chat_id integer,chat_type integer,chat_style integer,"
				+ "user_id integer,chat_action integer,chat_category integer,play_time integer,play_status integer default 0,friend_status integer default 0,"
				+ "content text,create_time integer,status integer,db_id integer,chatlog_id integer,chat_ask_status integer default 0,read_status integer default 0)");
		db.execSQL("create index ix_chatlogs_chat_id on chatlogs(chat_id)");
		// Composite index for lookups that match db_id together with chatlog_id.
		db.execSQL("create index ix_chatlogs_db_id_chatlog_id on chatlogs(db_id, chatlog_id)");

		db.execSQL("create table giftinfo(_id integer primary key autoincrement,"
				+ "gift_id integer,category_id integer,gift_type integer,gift_price integer,rebate_condition integer,rebate_pirce integer,"
				+ "rebate_expiry_time integer,is_rebated integer,"
				+ "gift_name text,gift_url text,gift_unit text,gift_load_time integer,gift_thumb_url text)");
		db.execSQL("create unique index ix_giftinfo_gift_id on giftinfo(gift_id)");

		db.execSQL("create table usergifts(_id integer primary key autoincrement,"
				+ "user_id integer,gift_id integer,gift_num integer,total_amount integer,"
				+ "gift_name text,gift_unit text,gift_thumb_url text)");
		db.execSQL("create unique index ix_usergifts on usergifts(user_id,gift_id)");

		db.execSQL("create table heatgifts(_id integer primary key autoincrement,"
				+ "gift_id integer)");
		db.execSQL("create unique index ix_heatgifts_gift_id on heatgifts(gift_id)");

		db.execSQL("create table giftstatus(_id integer primary key autoincrement,"
				+ "gift_id integer,user_id integer,gift_num integer,gift_totalprice integer,gift_inprice integer,"
				+ "gift_name text,gift_unit text,gift_thumb_url text,gift_url text,"
				+ "gift_type integer,gift_src integer,time integer,status integer)");

		// settings rows are keyed by a caller-chosen _id with no autoincrement, so each setting
		// lives at a fixed id and value holds it as text.
		db.execSQL("create table settings(_id integer primary key,value text)");

		db.execSQL("create table giftsmenu(_id integer primary key autoincrement,"
				+ "category_id integer,name text,url text,latestime integer)");
		db.execSQL("create unique index ix_giftsmenu_category_id on giftsmenu(category_id)");

		// The UNIQUE constraint on url keeps one history row per address.
		db.execSQL("create table urlhistory(_id integer primary key autoincrement,"
				+ "url text UNIQUE,browsetime integer,urltitle text)");

		db.execSQL("create table groupcontacts(_id integer primary key autoincrement,"
				+ "group_id integer,user_id integer,iscontact integer default 0)");
		db.execSQL("create unique index ix_groupmembers_group_id_user_id on groupcontacts(group_id, user_id)");

		//公告消息
		db.execSQL("create table noticemessage(_id integer primary key autoincrement,"
				+ "notice_id integer,title text,detail text,sort integer,createtime text,color text,readed integer)");

		//新朋友请求
		db.execSQL("create table friendrequest(_id integer primary key autoincrement,"
				+ "user_id integer,createtime integer,remark text,nickname text,avatar text,readed integer default 1,type integer default 1)");
		// In a freshly created file this index covers user_id alone, giving one request row per
		// user; files that came through onUpgrade from below version 11 have it on user_id and
		// type instead.
		db.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id)");

		// 浏览商品历史
		db.execSQL("create table browsinghistory(_id integer primary key autoincrement,"
				+ "data text,detail text,browsetime integer,type text)");

		// This per-user companyinfo is keyed by the uid text and carries iskf and linkman; the
		// shared file's table of the same name has fewer columns.
		db.execSQL("create table companyinfo(uid text primary key,"
				+ "companyid integer,iskf integer,linkman text,avater text,company text)");
		db.execSQL("create unique index ix_companyinfo_bind_id on companyinfo(uid)");
	}

	/**
	 * Builds the shared-file schema: companyinfo first, then the rows loaded from the area.sql
	 * asset.
	 */
	public void createPublicTb(SQLiteDatabase db) {
		db.execSQL("create table companyinfo(uid text primary key,"
				+ "companyid integer,avater text,company text)");
		db.execSQL("create unique index ix_companyinfo_bind_id on companyinfo(uid)");

		insertProvince(db);
	}

	public void insertProvince(SQLiteDatabase db){
		executeAssetsSQL(db, "area.sql");
	}

	// Runs a UTF-16 SQL script from assets; statements end with a line ending in ';'.
	private void executeAssetsSQL(SQLiteDatabase db, String assetsName) {
		BufferedReader in = null;
		try {
			StringBuilder sqlline = new StringBuilder();
			in = new BufferedReader(new InputStreamReader(BuyerApplication.getContext().getAssets().open(assetsName),"UTF-16"));
			String str;
			while ((str = in.readLine()) != null) {
				sqlline.append(str);
				// Lines are appended as read, untrimmed and with no separator, and the buffer runs
				// only once a line ends in ';' after trimming. For example, the lines "insert into
				// t(a) " and "values(1);" run as the single statement "insert into t(a)
				// values(1);". Any text after the last such line is never run.
				if (str.trim().endsWith(";")) {
					db.execSQL(sqlline.toString());
					// Emptying the buffer starts the next statement fresh; without it, each later
					// execSQL would also repeat the earlier statements.
					sqlline.setLength(0);
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			// Any read or SQL failure stops the script at that point. The statements already run
			// stay applied.
		} finally {
			// The reader is closed whether the script finished or failed, and a failure while
			// closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A stored version that is the same or newer leaves the file untouched.
		if (oldVersion >= newVersion)
			return;
		// The steps are cumulative: each block runs when the stored version is below its number,
		// so a file at version 9 runs the <10, <11, <12 and <13 blocks in that order. Everything
		// sits in one try, so the first failing statement skips every statement after it and the
		// exception is discarded, while SQLiteOpenHelper still records version 13.
		try {
			if (oldVersion < 6)
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN push_type integer default 0;");
			if (oldVersion < 7){
				db.execSQL("create table sutralist(_id integer primary key autoincrement,"
								+ "sutra_id integer)");
				db.execSQL("create unique index ix_sutralist_sutra_id on sutralist(sutra_id)");

				db.execSQL("create table sutrainfo(_id integer primary key autoincrement,"
								+ "sutra_id  integer,name text,master text,lection text,description text,big_img_url  text,small_img_url  text,audio_url  text,num integer)");
				db.execSQL("create unique index ix_sutrainfo_sutra_id on sutrainfo(sutra_id)");
			}
			if(oldVersion < 8){
				db.execSQL("create table groupcontacts(_id integer primary key autoincrement,"
						+ "group_id integer,user_id integer,iscontact integer default 0)");
				db.execSQL("create unique index ix_groupmembers_group_id_user_id on groupcontacts(group_id, user_id)");
				db.execSQL("ALTER TABLE groupchatinfo ADD COLUMN is_contact integer default 0;");
			}
			if(oldVersion < 9){
				db.execSQL("create table noticemessage(_id integer primary key autoincrement,"
						+ "notice_id integer,title text,detail text,sort integer,createtime text,color text,readed integer)");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN push_industry integer default 0;");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN share_classify integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN industry_classify integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN uid integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN concat text");

				db.execSQL("ALTER TABLE shareinfo ADD COLUMN push_industry integer default 0");
				db.execSQL("ALTER TABLE shareinfo ADD COLUMN unreason text");
				db.execSQL("ALTER TABLE shareinfo ADD COLUMN is_show integer  default -1");

				db.execSQL("ALTER TABLE chatlogs ADD COLUMN chat_ask_status integer default 0");
			}
			if(oldVersion < 10){
				db.execSQL("ALTER TABLE userinfo ADD COLUMN remark text");
			}
			if(oldVersion < 11){
				db.execSQL("create table messagemanager(_id integer primary key autoincrement,"
						+ "my_id integer,user_id integer,type integer,is_free integer default 0,is_top integer default 0)");
				db.execSQL("create table friendrequest(_id integer primary key autoincrement,"
						+ "user_id integer,createtime integer,remark text,nickname text,avatar text,readed integer default 1,type integer default 1)");
				db.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id,type)");
			}
			if(oldVersion < 12){
				db.execSQL("create table browsinghistory(_id integer primary key autoincrement,"
						+ "data text,detail text,browsetime integer,type text)");
			}
			if(oldVersion < 13){
				db.execSQL("create table companyinfo(uid text  primary key,"
						+ "companyid integer,iskf integer,avater text,linkman text,company text)");
				db.execSQL("create unique index ix_companyinfo_bind_id on companyinfo(uid)");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the shared per-user connection, opening it on first use under the name from
	 * getDbName. For example, two calls raise dbOpenCount to 2; the first closeDb drops it to 1
	 * and leaves the connection open, and the second drops it to 0 and closes it.
	 */
	public static synchronized SQLiteDatabase getDB(Context context) {
		++dbOpenCount;
		if (db == null) {
			// The count restarts at 1 whenever a new connection opens, which discards any count
			// left over after clear().
			dbOpenCount = 1;
			db = getDatabaseHelper(context, getDbName()).getWritableDatabase();

		}
		return db;
	}

	public static synchronized SQLiteDatabase getPublicDB(Context context) {
		++publicDbOpenCount;
		if (publicDb == null) {
			publicDbOpenCount = 1;
			// If opening throws, the error is dropped, publicDb stays null and null is returned,
			// so callers must check the result; publicDbOpenCount has already become 1 by then.
			try {
				publicDb = getDatabaseHelper(context, getPublicDbName())
						.getWritableDatabase();
			} catch (Exception e) {
			}
		}
		return publicDb;
	}

	private static DatabaseHelper getDatabaseHelper(Context context,
			String dbName) {
		return new DatabaseHelper(context, dbName);
	}

	/**
	 * Only the count decides when to close. The argument is the connection that gets closed, and
	 * the cached field is then cleared so the next getDB opens afresh. A null argument still
	 * lowers the count.
	 */
	public static synchronized void closeDb(SQLiteDatabase db) {
		--dbOpenCount;
		if (dbOpenCount <= 0) {
			dbOpenCount = 0;
			if (db != null) {
				db.close();
				DatabaseHelper.db = null;
			}
		}
	}

	public static synchronized void closePublicDB(SQLiteDatabase publicDb) {
		--publicDbOpenCount;
		if (publicDbOpenCount <= 0) {
			publicDbOpenCount = 0;
			if (publicDb != null) {
				publicDb.close();
				DatabaseHelper.publicDb = null;
			}
		}
	}

	/**
	 * Builds the per-user file name. It uses the digest's user id when positive, otherwise the
	 * static uid when non-empty, otherwise the digest id as is. For example, id 7 gives
	 * "mtnets_7"; id 0 with uid "42" gives "mtnets_42"; id 0 with no uid gives "mtnets_0". Because
	 * getDB caches its connection, the name is only read when a connection opens, so a new user's
	 * file needs the old connection closed first.
	 */
	public static String getDbName() {
		int uid = PacketDigest.instance().getUserId();
		if (uid <= 0 && !TextUtils.isEmpty(DatabaseHelper.uid)) {
			return "mtnets_" + DatabaseHelper.uid;
		}
		return "mtnets_" + uid;
	}

	/**
	 * Closes the per-user connection at once, whatever dbOpenCount says, so callers still holding
	 * it lose it. The count is left as is, and the next getDB resets it.
	 */
	public static void clear() {
		if (DatabaseHelper.db != null) {
			DatabaseHelper.db.close();
			DatabaseHelper.db = null;
		}
	}

	/**
	 * The shared file name, also what onCreate compares against to pick the shared schema.
	 */
	public static String getPublicDbName() {
		return "mtnets";
	}
}
