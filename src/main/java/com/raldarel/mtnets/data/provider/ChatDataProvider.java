/*
 * Stores chat messages in the chatlogs SQLite table, reads them back as Chat objects, and updates
 * or deletes them by _id, chat_id, chatlog_id or create_time. Each method opens its own database
 * through DatabaseHelper.getDB with the stored Context. It then runs one statement and passes the
 * database to DatabaseHelper.closeDb in a finally block, so no cursor or connection stays open
 * between calls. Exceptions are logged and swallowed, and the method returns a default (0, an
 * empty or partly filled list, false or "") instead of throwing. Reads left-join chatlogs to
 * userinfo on chat_id = user_id and copy each row into a Chat, walking the descending query result
 * backwards so lists come out ascending by their sort column.
 */
package com.raldarel.mtnets.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ChatDataProvider extends BaseProvider {

	/**
	 * Used by the query, delete and update calls, but the raw select statements below spell
	 * "chatlogs" out literally, so renaming the table means editing those strings too.
	 */
	public static final String TABLE_NAME = "chatlogs";
	
	/**
	 * Column names shared by every statement here; the raw select lists repeat them as literals,
	 * so a renamed column must also change there or the by-name cursor reads will miss it.
	 */
	public static final String ID = "_id";
	public static final String CHAT_ID = "chat_id";
	public static final String CHAT_TYPE = "chat_type";
	public static final String CHAT_ACTION = "chat_action";
	public static final String CHAT_STYLE = "chat_style";
	public static final String CHAT_CATEGORY = "chat_category";
	public static final String USER_ID = "user_id";
	public static final String PLAY_TIME = "play_time";
	public static final String PLAY_STATUS = "play_status";
	public static final String CONTENT = "content";
	public static final String CREATE_TIME = "create_time";
	public static final String STATUS = "status";
	public static final String DB_ID = "db_id";
	public static final String CHATLOG_ID = "chatlog_id";
	public static final String FRIEND_STATUS = "friend_status";
	public static final String CHAT_ASK_STATUS = "chat_ask_status";
	public static final String READ_STATUS = "read_status";
	/**
	 * STATUS_READ, STATUS_SUCCESS and STATUS_NEW, STATUS_NOT_SEND share the values 0 and 1, so a
	 * stored status number alone does not tell which of the paired meanings was written.
	 */
	public static final byte STATUS_READ = 0;
	
	public static final byte STATUS_NOT_SEND = 1; // 未发送
	public static final byte STATUS_NOT_MEMBER = 3; // 不是会员
	public static final byte STATUS_SUCCESS = 0; // 发送成功
	public static final byte STATUS_IS_BLACK = 2; // 是否黑名单
	public static final byte STATUS_NEW = 1; // 新
	
	/**
	 * Held only to obtain a database from DatabaseHelper on every call; no database handle is kept
	 * as a field.
	 */
	private Context mContext;

	public ChatDataProvider(Context context) {
		mContext = context;
	}
	
	/**
	 * Inserts one message and returns the new row id, 0 when a matching server record is already
	 * stored or an exception occurs, and -1 when SQLiteDatabase.insert reports failure.
	 */
	public long add(int chatId, byte chatType, byte chatStyle, byte chatAction, int userId, 
			byte category, int playTime, String content, byte status, long createTime,short dbId,int chatlogId,int friendStatus) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		long id = 0;
		Cursor c = null;
		try {
			// Duplicate check only runs when both server ids are positive and the chat is not the
			// feedback chat; otherwise the same message can be inserted more than once.
			if(chatId != Constants.FEEDBACK_ID && dbId > 0 && chatlogId > 0){
				c = db.query(ChatDataProvider.TABLE_NAME, new String[]{ChatDataProvider.ID}, 
						ChatDataProvider.DB_ID + "=? and " + ChatDataProvider.CHATLOG_ID + "=?", 
						new String[]{String.valueOf(dbId),String.valueOf(chatlogId)}, 
						null, null, null);
				// Any row with the same db_id and chatlog_id counts as a duplicate; the early
				// return still passes through finally, so the cursor and database get closed.
				if(c.moveToNext()){
					return 0;
				}
			}
			
			ContentValues values = new ContentValues();
			values.put(CHAT_ID, chatId);
			values.put(CHAT_TYPE, chatType);
			values.put(CHAT_STYLE, chatStyle);
			values.put(CHAT_ACTION, chatAction);
			values.put(USER_ID, userId);
			values.put(CHAT_CATEGORY, category);
			values.put(PLAY_TIME, playTime);
			values.put(CONTENT, content);
			values.put(STATUS, status);
			values.put(CREATE_TIME, createTime);
			values.put(DB_ID, dbId);
			values.put(CHATLOG_ID, chatlogId);
			values.put(FRIEND_STATUS, friendStatus);
			// New rows always start with ask status 0 and read status 0; updateChatAskStatus and
			// updateReadStarte change them later.
			values.put(CHAT_ASK_STATUS, 0);
			values.put(READ_STATUS, 0);
			// If this throws, id keeps its initial 0, which callers cannot tell apart from the
			// duplicate case.
			id = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			LogUtil.e("chat add " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
			DatabaseHelper.closeDb(db);
		}
		return id;
	}
	
	/**
	 * Passes 0 as the bound, so the result is the newest limit rows of the chat with no _id
	 * filter.
	 */
	public List<Chat> list(int chatId, int chatType, int limit) {
		return list(chatId, chatType, 0, limit);
	}

	/**
	 * The long argument is passed on as an _id bound with isUp false, not compared with
	 * create_time, so it fetches rows whose _id is below it.
	 */
	public List<Chat> list(int chatId, int chatType, long chatTime, int limit) {
		return list(chatId, chatType, chatTime, limit, false);
	}
	
	/**
	 * Pages through one chat by _id: id 0 means no bound, otherwise isUp picks rows above or below
	 * id. The query keeps the limit rows with the highest _id and the loop returns them ascending.
	 */
	public List<Chat> list(int chatId, int chatType, long id, int limit, boolean isUp) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> datas = new ArrayList<Chat>();
		Cursor c = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,a.read_status,b.name,b.avatar,b.sex from ");
			
			sql.append("chatlogs as a left join userinfo as b on a.chat_id=b.user_id where a.chat_id=? and ");
			sql.append("a.chat_type=?");
			
			String[] selectionArgs;
			// A bound of 0 is treated as "no bound", so rows are never filtered against _id 0.
			if (id == 0) {
				// Argument order must match the placeholders: chat_id, chat_type, then the limit,
				// which is the last ? appended at the end.
				selectionArgs = new String[] { String.valueOf(chatId),
						String.valueOf(chatType), String.valueOf(limit) };
			} else {
				if(isUp){
					sql.append(" and a." + ChatDataProvider.ID + " > ?");
				}else{
					sql.append(" and a." + ChatDataProvider.ID + " < ?");
				}
				// With a bound the _id value sits between chat_type and limit, matching the extra
				// placeholder appended just above.
				selectionArgs = new String[] { String.valueOf(chatId),
						String.valueOf(chatType), String.valueOf(id), String.valueOf(limit) };
			}
			sql.append(" order by a." + ChatDataProvider.ID + " desc limit ?");
			c = db.rawQuery(sql.toString(), selectionArgs);
			Chat data;
			// Walking from last to first reverses the descending order. Example with _ids 1 to 10,
			// id 8, isUp false, limit 3: the query yields 7, 6, 5 and the list becomes 5, 6, 7.
			// With isUp true and _ids up to 20 it yields 20, 19, 18, not 9, 10, 11.
			for (boolean b = c.moveToLast(); b; b = c.moveToPrevious()) {
				data = new Chat();
				data.setId(getLong(c, ChatDataProvider.ID));
				data.setChatId(getInt(c, ChatDataProvider.CHAT_ID));
				data.setChatType(getByte(c, ChatDataProvider.CHAT_TYPE));
				data.setUserId(getInt(c, ChatDataProvider.USER_ID));
				data.setChatAction(getByte(c, ChatDataProvider.CHAT_ACTION));
				data.setChatCategory(getByte(c,ChatDataProvider.CHAT_CATEGORY));
				data.setStyle(getByte(c, ChatDataProvider.CHAT_STYLE));
				data.setPlayTime(getInt(c, ChatDataProvider.PLAY_TIME));
				data.setPlayStatus(getByte(c, ChatDataProvider.PLAY_STATUS));
				data.setContent(getString(c, ChatDataProvider.CONTENT));
				data.setCreateTime(getLong(c, ChatDataProvider.CREATE_TIME));
				data.setStatus(getByte(c, ChatDataProvider.STATUS));
				data.setFriendStatus(getByte(c, ChatDataProvider.FRIEND_STATUS));
				data.setChatAsk(getByte(c, ChatDataProvider.CHAT_ASK_STATUS));
				data.setRead_status(getByte(c, ChatDataProvider.READ_STATUS));
				datas.add(data);
			}

		} catch (Exception e) {
			// An exception here leaves any rows already added in datas, so the caller may receive
			// a partial list.
			LogUtil.e("chat list " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return datas;
	}
	
	//查询创建时间不早于给定时间戳的记录
		public List<Chat> listSearch(int chatId, int chatType, long nowDayTime, int limit) {
			// Returns up to limit rows of one chat whose create_time is at or after nowDayTime.
			// The newest rows by _id are kept and returned ascending by _id, as in list.
			SQLiteDatabase db = DatabaseHelper.getDB(mContext);
			List<Chat> datas = new ArrayList<Chat>();
			Cursor c = null;

			try {
				StringBuffer sql = new StringBuffer();
				sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,a.read_status,b.name,b.avatar,b.sex from ");
				
				sql.append("chatlogs as a left join userinfo as b on a.chat_id=b.user_id where a.chat_id=? and ");
				sql.append("a.chat_type=?");
				//根据时间戳范围寻找
				sql.append(" and a." + ChatDataProvider.CREATE_TIME + " >= ?");
				String[] selectionArgs;
				// Four values for four placeholders in order: chat_id, chat_type, the create_time
				// lower bound, and the limit used by the clause appended next.
				selectionArgs = new String[] { String.valueOf(chatId),
							String.valueOf(chatType), String.valueOf(nowDayTime), String.valueOf(limit) };
				// Ordering by _id rather than create_time means the limit keeps the most recently
				// inserted rows even if their timestamps are out of order.
				sql.append(" order by a." + ChatDataProvider.ID + " desc limit ?");
				c = db.rawQuery(sql.toString(), selectionArgs);
				Chat data;
				for (boolean b = c.moveToLast(); b; b = c.moveToPrevious()) {
					data = new Chat();
					data.setId(getLong(c, ChatDataProvider.ID));
					data.setChatId(getInt(c, ChatDataProvider.CHAT_ID));
					data.setChatType(getByte(c, ChatDataProvider.CHAT_TYPE));
					data.setUserId(getInt(c, ChatDataProvider.USER_ID));
					data.setChatAction(getByte(c, ChatDataProvider.CHAT_ACTION));
					data.setChatCategory(getByte(c,ChatDataProvider.CHAT_CATEGORY));
					data.setStyle(getByte(c, ChatDataProvider.CHAT_STYLE));
					data.setPlayTime(getInt(c, ChatDataProvider.PLAY_TIME));
					data.setPlayStatus(getByte(c, ChatDataProvider.PLAY_STATUS));
					data.setContent(getString(c, ChatDataProvider.CONTENT));
					data.setCreateTime(getLong(c, ChatDataProvider.CREATE_TIME));
					data.setStatus(getByte(c, ChatDataProvider.STATUS));
					data.setFriendStatus(getByte(c, ChatDataProvider.FRIEND_STATUS));
					data.setChatAsk(getByte(c, ChatDataProvider.CHAT_ASK_STATUS));
					data.setRead_status(getByte(c, ChatDataProvider.READ_STATUS));
					datas.add(data);
				}

			} catch (Exception e) {
				LogUtil.e("chat list " + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				DatabaseHelper.closeDb(db);
			}
			return datas;
		}

	/**
	 * Sets status on the single row with this _id; an unknown id updates nothing and raises no
	 * error.
	 */
	public void updateStatus(long id, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.STATUS + "=? where "
									+ ChatDataProvider.ID + "=?",
							new Object[] { status, id });
		} catch (Exception e) {
			LogUtil.e("chat updateStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Deletes every row carrying this chatlog_id, in any chat, and returns how many were removed
	 * (0 on error or no match).
	 */
	public int updateRecallMsg(long chatlogId){
		int delete = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			delete = db.delete(TABLE_NAME, CHATLOG_ID+"=?",
					new String[] {String.valueOf(chatlogId)});
		} catch (Exception e) {
			LogUtil.e("chat deleteMessage " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return delete;
	}

	/**
	 * Sets status and chatlog_id together on the row with this _id; the array order status,
	 * chatlog_id, id matches the three placeholders.
	 */
	public void updateStatus(long id, int status, long chatlogId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.STATUS + "=?,"+ChatDataProvider.CHATLOG_ID+"=? where "
									+ ChatDataProvider.ID + "=?",
							new Object[] { status, chatlogId, id });
		} catch (Exception e) {
			LogUtil.e("chat updateStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Matches by chat_id and exact create_time, so every row of that chat sharing the timestamp is
	 * updated. A call whose second and third arguments are both int fits this overload and the one
	 * above equally, and it does not compile; type the intended long argument as long.
	 */
	public void updateStatus(long chatId, long time, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "+ ChatDataProvider.STATUS + "=? where "
									+ ChatDataProvider.CHAT_ID + "=? and "+ChatDataProvider.CREATE_TIME+"=?",
							new Object[] { status, chatId,time });
		} catch (Exception e) {
			LogUtil.e("chat updateStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	
	/**
	 * Updates play_status of the single row with this _id.
	 */
	public void updatePlayStatus(long id, int playStatus){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.PLAY_STATUS + "=? where "
									+ ChatDataProvider.ID + "=?",
							new Object[] { playStatus, id });
		} catch (Exception e) {
			LogUtil.e("chat updatePlayStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Changes friend_status on every row of this chat_id, whatever its chat_type.
	 */
	public void updateFriendStatus(int chatId,int friendStatus){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.FRIEND_STATUS + "=? where "
									+ ChatDataProvider.CHAT_ID + "=?",
							new Object[] { friendStatus, chatId });
		} catch (Exception e) {
			LogUtil.e("chat updatePlayStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	/**
	 * Requires both _id and chat_id to match, so an _id from a different chat leaves the row
	 * unchanged.
	 */
	public void updateChatAskStatus(long id,int chatId,int chatAsk){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.CHAT_ASK_STATUS + "=? where "
									+ ChatDataProvider.ID + "=? and "+ChatDataProvider.CHAT_ID+"=?",
							new Object[] { chatAsk, id,chatId });
		} catch (Exception e) {
			LogUtil.e("chat updatePlayStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Always writes read_status 1; as with the ask status, nothing changes unless _id and chat_id
	 * both match.
	 */
	public void updateReadStarte( long id,int chatId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update " + ChatDataProvider.TABLE_NAME + " set "
									+ ChatDataProvider.READ_STATUS+ "=? where "
									+ ChatDataProvider.ID + "=? and "+ChatDataProvider.CHAT_ID+"=?",
							new Object[] { 1, id,chatId });
		} catch (Exception e) {
			LogUtil.e("chat updatePlayStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Removes the row with this _id and returns the number of rows deleted, 0 when none matched or
	 * an error was logged.
	 */
	public int deleteMessage(long id) {
		int delete = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			delete = db.delete(TABLE_NAME, ID+"=?",
					new String[] {String.valueOf(id)});
		} catch (Exception e) {
			LogUtil.e("chat deleteMessage " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return delete;
	}

	/**
	 * Clears one conversation: only rows matching both chat_id and chat_type go, and the deleted
	 * count is returned.
	 */
	public int deleteAllMessage(int chatId, byte chatType) {
		int delete = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			delete = db.delete(TABLE_NAME, CHAT_ID + "=? and " + CHAT_TYPE + "=?", 
						new String[] {String.valueOf(chatId), String.valueOf(chatType)});
		} catch (Exception e) {
			LogUtil.e("chat deleteAllMessage " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return delete;
	}
	
	/**
	 * Empties the whole chatlogs table for every chat; no count is returned and errors are only
	 * logged.
	 */
	public void deleteAllChat(){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try{
			db.execSQL("delete from "+TABLE_NAME);
		}catch(Exception e){
			LogUtil.e("delete all chat "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}
	
	
	/**
	 * Searches one chat's messages with chat_category 1 for text. It pages by create_time, newest
	 * first, with limit rows after skipping start, then returns that page in ascending time order.
	 */
	public List<Chat> serachDate(int chatId,String text, byte chatType,int limit,int start){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> datas = new ArrayList<Chat>();
		Cursor c = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,a.read_status,b.name,b.avatar,b.sex from ");
			sql.append("chatlogs as a left join userinfo as b on a.chat_id=b.user_id where a.chat_id=? and ");
			sql.append("a.chat_type=?");
			// Only category 1 rows are searched; messages of other categories never match,
			// whatever their content.
			sql.append(" and a.").append(ChatDataProvider.CHAT_CATEGORY).append("=1");
			sql.append(" and a.").append(ChatDataProvider.CONTENT)
			.append(" like ? order by a.")
			.append(ChatDataProvider.CREATE_TIME).append(" desc limit ? offset ?");
			// The text is wrapped in % for a substring match; any % or _ inside it acts as a LIKE
			// wildcard, and a null text becomes the literal "null". Example: start 20, limit 10
			// skips the 20 newest matches and returns the next 10, oldest of them first.
			String[] selectionArgs = new String[] {String.valueOf(chatId),String.valueOf(chatType),"%" + text + "%",String.valueOf(limit),String.valueOf(start)};
			c = db.rawQuery(sql.toString(), selectionArgs);
			Chat data;
			for (boolean b = c.moveToLast(); b; b = c.moveToPrevious()) {
				data = new Chat();
				data.setId(getLong(c, ChatDataProvider.ID));
				data.setChatId(getInt(c, ChatDataProvider.CHAT_ID));
				data.setChatType(getByte(c, ChatDataProvider.CHAT_TYPE));
				data.setUserId(getInt(c, ChatDataProvider.USER_ID));
				data.setChatAction(getByte(c, ChatDataProvider.CHAT_ACTION));
				data.setChatCategory(getByte(c,ChatDataProvider.CHAT_CATEGORY));
				data.setStyle(getByte(c, ChatDataProvider.CHAT_STYLE));
				data.setPlayTime(getInt(c, ChatDataProvider.PLAY_TIME));
				data.setPlayStatus(getByte(c, ChatDataProvider.PLAY_STATUS));
				data.setContent(getString(c, ChatDataProvider.CONTENT));
				data.setCreateTime(getLong(c, ChatDataProvider.CREATE_TIME));
				data.setStatus(getByte(c, ChatDataProvider.STATUS));
				data.setFriendStatus(getByte(c, ChatDataProvider.FRIEND_STATUS));
				data.setChatAsk(getByte(c, ChatDataProvider.CHAT_ASK_STATUS));
				data.setRead_status(getByte(c, ChatDataProvider.READ_STATUS));
				datas.add(data);
			}
		} catch (Exception e) {
			LogUtil.e("chat list " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return datas;
	}
	
	/**
	 * Same search as the paged version but with no limit or offset, so every category 1 match in
	 * the chat is returned, ascending by create_time.
	 */
	public List<Chat> serachDate(int chatId,String text, byte chatType){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> datas = new ArrayList<Chat>();
		Cursor c = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,a.read_status,b.name,b.avatar,b.sex from ");
			sql.append("chatlogs as a left join userinfo as b on a.chat_id=b.user_id where a.chat_id=? and ");
			sql.append("a.chat_type=?");
			sql.append(" and a.").append(ChatDataProvider.CHAT_CATEGORY).append("=1");
			sql.append(" and a.").append(ChatDataProvider.CONTENT)
			.append(" like ? order by a.")
			.append(ChatDataProvider.CREATE_TIME).append(" desc");
			String[] selectionArgs = new String[] {String.valueOf(chatId),String.valueOf(chatType),"%" + text + "%"};
			c = db.rawQuery(sql.toString(), selectionArgs);
			Chat data;
			for (boolean b = c.moveToLast(); b; b = c.moveToPrevious()) {
				data = new Chat();
				data.setId(getLong(c, ChatDataProvider.ID));
				data.setChatId(getInt(c, ChatDataProvider.CHAT_ID));
				data.setChatType(getByte(c, ChatDataProvider.CHAT_TYPE));
				data.setUserId(getInt(c, ChatDataProvider.USER_ID));
				data.setChatAction(getByte(c, ChatDataProvider.CHAT_ACTION));
				data.setChatCategory(getByte(c,ChatDataProvider.CHAT_CATEGORY));
				data.setStyle(getByte(c, ChatDataProvider.CHAT_STYLE));
				data.setPlayTime(getInt(c, ChatDataProvider.PLAY_TIME));
				data.setPlayStatus(getByte(c, ChatDataProvider.PLAY_STATUS));
				data.setContent(getString(c, ChatDataProvider.CONTENT));
				data.setCreateTime(getLong(c, ChatDataProvider.CREATE_TIME));
				data.setStatus(getByte(c, ChatDataProvider.STATUS));
				data.setFriendStatus(getByte(c, ChatDataProvider.FRIEND_STATUS));
				data.setChatAsk(getByte(c, ChatDataProvider.CHAT_ASK_STATUS));
				data.setRead_status(getByte(c, ChatDataProvider.READ_STATUS));
				datas.add(data);
			}
		} catch (Exception e) {
			LogUtil.e("chat list " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return datas;
	}
	
	/**
	 * Searches category 1 messages across all chats and types, returning every match ascending by
	 * create_time.
	 */
	public List<Chat> serachDate(String text){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> datas = new ArrayList<Chat>();
		Cursor c = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,a.read_status,b.name,b.avatar,b.sex from ");
			sql.append("chatlogs as a left join userinfo as b on a.chat_id=b.user_id where ");
			sql.append("a.").append(ChatDataProvider.CHAT_CATEGORY).append("=1");
			sql.append(" and a.").append(ChatDataProvider.CONTENT)
			.append(" like ? order by a.")
			.append(ChatDataProvider.CREATE_TIME).append(" desc");
			String[] selectionArgs = new String[] {"%" + text + "%"};
			c = db.rawQuery(sql.toString(), selectionArgs);
			Chat data;
			for (boolean b = c.moveToLast(); b; b = c.moveToPrevious()) {
				data = new Chat();
				data.setId(getLong(c, ChatDataProvider.ID));
				data.setChatId(getInt(c, ChatDataProvider.CHAT_ID));
				data.setChatType(getByte(c, ChatDataProvider.CHAT_TYPE));
				data.setUserId(getInt(c, ChatDataProvider.USER_ID));
				data.setChatAction(getByte(c, ChatDataProvider.CHAT_ACTION));
				data.setChatCategory(getByte(c,ChatDataProvider.CHAT_CATEGORY));
				data.setStyle(getByte(c, ChatDataProvider.CHAT_STYLE));
				data.setPlayTime(getInt(c, ChatDataProvider.PLAY_TIME));
				data.setPlayStatus(getByte(c, ChatDataProvider.PLAY_STATUS));
				data.setContent(getString(c, ChatDataProvider.CONTENT));
				data.setCreateTime(getLong(c, ChatDataProvider.CREATE_TIME));
				data.setStatus(getByte(c, ChatDataProvider.STATUS));
				data.setFriendStatus(getByte(c, ChatDataProvider.FRIEND_STATUS));
				data.setChatAsk(getByte(c, ChatDataProvider.CHAT_ASK_STATUS));
				data.setRead_status(getByte(c, ChatDataProvider.READ_STATUS));
				datas.add(data);
			}
		} catch (Exception e) {
			LogUtil.e("chat list " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return datas;
	}
	
	
	
	/**
	 * Returns true as soon as one row has this chatlog_id, in any chat; false when none exists or
	 * the query fails.
	 */
	public boolean isExists(String chatlogId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		boolean b = false;
		Cursor cursor = null;
		try {
			cursor = db.query(ChatDataProvider.TABLE_NAME,
					new String[] { ChatDataProvider.CHATLOG_ID }, ChatDataProvider.CHATLOG_ID + "=?", new String[] { String.valueOf(chatlogId) }, null, null, null);
			b = cursor.moveToNext();
		} catch (Exception e) {
			LogUtil.e("chatlog isExists " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return b;
	}
	
	
	
	
	/**
	 * Returns the content of a row with this chatlog_id, or "" when none is found or an error is
	 * logged.
	 */
	public String getChatContent(String id){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		String result = "";
		Cursor c = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select content from chatlogs where chatlog_id=?");
			String[] selectionArgs;
			selectionArgs = new String[] { id };
			c = db.rawQuery(sql.toString(), selectionArgs);
			// With no ORDER BY, when several rows share the chatlog_id, the row taken by
			// moveToLast depends on SQLite's return order.
			if (c.moveToLast()) {
				result = getString(c, "content");
			}

		} catch (Exception e) {
			LogUtil.e("chat list " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return result;
	}
	
	
	
	

}
