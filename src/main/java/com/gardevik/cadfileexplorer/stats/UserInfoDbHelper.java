/*
 * Creates the cad_user.db database, version 1, with one user_info table: an autoincrement info_id
 * followed by eight text columns holding the other UserInfo fields.
 */
package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地用户信息数据库创建helper
 * 
 */
public final class UserInfoDbHelper extends SQLiteOpenHelper{

	public UserInfoDbHelper(Context context) {
		super(context, "cad_user.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		StringBuffer createsql = new StringBuffer();
		// UserInfoDao.insert passes its values by position, so this column order must stay in step
		// with it.
		createsql.append("create table if not exists user_info (")
		         .append("info_id integer primary key autoincrement,")
		         .append("deviceid varchar,")
		         .append("ctime varchar,")
		         .append("coordinate varchar,")
		         .append("phoneNum varchar,")
		         .append("phoneModel varchar,")
		         .append("appVersion varchar,")
		         .append("sdkVersion varchar,")
		         .append("extra varchar")
		         .append(")");
		db.execSQL(createsql.toString()); //创建user_info表
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-runs the create, which does nothing when the table already exists because of if not
		// exists, so existing rows and columns are kept.
		onCreate(db);
	}
}
