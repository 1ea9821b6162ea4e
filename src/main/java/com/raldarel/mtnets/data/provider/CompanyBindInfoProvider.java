/*
 * Stores and reads company binding records in the companyinfo table, and parseEntity turns each
 * row into a BindInfo. Every public method opens its own database through DatabaseHelper and
 * closes it in a finally block, so calls never share an open handle. Errors are logged and become
 * null, an empty list or 0 rather than being thrown. insert may also set DatabaseHelper.uid before
 * it opens the database, when no user id is known yet.
 */
package com.raldarel.mtnets.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.List;

public class CompanyBindInfoProvider extends BaseProvider {
	
	public static final String TABLE_NAME = "companyinfo"; 
	
	public static final String UID = "uid";
	
	public static final String COMPANY = "company";
	
	public static final String COMPANYID = "companyid";
	
	public static final String AVATER = "avater";
	
	public static final String LINKMAN = "linkman";
	
	public static final String ISKF = "iskf";

	private Context mContext;
	
	public CompanyBindInfoProvider(Context context){
		this.mContext = context;
	}
	
	/****************************************************bindinfo info**************************************************************/
	public BindInfo findBindInfo(int uid) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		BindInfo info = null;
		try {
			cursor = db
					.rawQuery("select companyid,avater,uid,company,linkman,iskf from companyinfo where uid=?",
							new String[] { uid + "" });
			// If several rows share the uid, each one overwrites info, so the last row read is
			// returned. When no row matches, info stays null.
			while (cursor.moveToNext()) {
				info = parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("sutra find " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return info;
	}
	
	/**
	 * 根据公司名和联系人进行搜索
	 * @param seachstr  公司名  联系人
	 */
	public List<BindInfo> serachDate(String seachstr){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<BindInfo> list = new ArrayList<BindInfo>();
		Cursor cursor = null;
		try{
			StringBuffer buffer = new StringBuffer();
			// The query orders rows by descending companyid, but the loop below starts at the last
			// row and walks backwards. The list therefore ends up in ascending order: ids 9, 5, 2
			// in the cursor become 2, 5, 9.
			buffer.append("select companyid,avater,uid,company,linkman,iskf from companyinfo where company like ? or linkman like ? order by companyid desc");
			// The term is wrapped in % on both sides, so it matches anywhere in company or
			// linkman, and an empty term matches every row.
			cursor = db.rawQuery(buffer.toString(), new String[]{"%"+seachstr+"%", "%"+seachstr+"%"});
			boolean b = cursor.moveToLast();
			while(b){
				BindInfo info = parseEntity(cursor);
				list.add(info);
				b = cursor.moveToPrevious();
			}
		}catch(Exception e){
			LogUtil.e("chat list "+e.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return list;
	}
	
	private BindInfo parseEntity(Cursor cursor){
		BindInfo info = new BindInfo();
		info.setUid(getString(cursor, UID));
		info.setCompany(getString(cursor, COMPANY));
		info.setCompanyId(getInt(cursor, COMPANYID));
		info.setAvater(getString(cursor, AVATER));
		info.setLinkman(getString(cursor, LINKMAN));
		info.setIskf(getInt(cursor, ISKF));
		return info;
	}
	
	/*
	 *方法描述：添加绑定公司信息
	 */
	public void insert(String uid,String companyid,String company,String avater,String linkman,int iskf){
		long loginuserid = PacketDigest.instance().getUserId();
		// A user id of zero is taken as no logged-in user, so the passed uid is stored on
		// DatabaseHelper before getDB is called.
		if(loginuserid == 0){
			DatabaseHelper.uid = uid;
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] objects = {uid,companyid,company,avater,linkman,iskf};
		try{
			db.execSQL("insert or replace into companyinfo(uid,companyid,company,avater,linkman,iskf) values(?,?,?,?,?,?);", objects);
		}catch(Exception e){
			LogUtil.e(" sutra insert "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}
	
	
	public int deleteAll(){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try{
			// Returns the number of rows removed; on failure the catch falls through to return 0.
			int i=db.delete(TABLE_NAME, null, null);
			return i;
		}catch(Exception e){
			LogUtil.e("BindInfo delete "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}
	
}
