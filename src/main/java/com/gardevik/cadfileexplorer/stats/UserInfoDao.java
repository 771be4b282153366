/*
 * Reads and writes device snapshots in the user_info table through UserInfoDbHelper. Each instance
 * opens one database handle in its constructor, which close releases; the upload tasks create a
 * new instance in onPostExecute and close it at the end. Deletes and inserts run inside a
 * transaction that commits only when the statement completes.
 */
package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * 用户信息dao
 * 
 */
public final class UserInfoDao {
		private UserInfoDbHelper dbHelper;
		private SQLiteDatabase database;
		
		public UserInfoDao(Context context) {
			dbHelper = new UserInfoDbHelper(context);
			try {
				// If opening fails the exception is only printed and database stays null.
				database = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 删除所有数据
		 */
		public final void deleteAll() {
			try {
				// endTransaction in finally commits only when setTransactionSuccessful was
				// reached; if execSQL throws, the delete is rolled back.
				database.beginTransaction();
				database.execSQL("delete from user_info");
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		
		/**
		 * 入库
		 * @param userInfo
		 */
		public final void insert(UserInfo userInfo) {
			if (userInfo != null) {
				try {
					database.beginTransaction();
					StringBuffer insertSql = new StringBuffer();
					// The leading null lets info_id autoincrement; the eight placeholders follow
					// the column order in UserInfoDbHelper, deviceid through extra.
					insertSql.append("insert into user_info") 
					         .append(" values(null, ?, ?, ?, ?, ?, ?, ?, ?)");
					Object[] values = {
									   userInfo.getDeviceId(),
									   userInfo.getCreateTime(),
									   userInfo.getCoordinate(),
									   userInfo.getPhoneNum(),
									   userInfo.getPhoneModel(),
									   userInfo.getAppVersion(),
									   userInfo.getSdkVersion(),
									   userInfo.getExtra()
					                   };
					database.execSQL(insertSql.toString(), values);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
		}
		
		/**
		 * 获取所有本地用户信息
		 * 
		 * @return
		 */
		public final ArrayList queryAll() {
			ArrayList<UserInfo> infoList = new ArrayList<UserInfo>();
			Cursor cursor = null;
			try {
				// Any exception stops reading and returns the rows gathered so far; an empty table
				// gives an empty list, never null.
				cursor = database.rawQuery("select * from user_info", null);
				while (cursor.moveToNext()) {
					UserInfo info = new UserInfo();
					info.setInfoId(cursor.getString(cursor.getColumnIndex("info_id")));
					info.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceid")));
					info.setCreateTime(cursor.getString(cursor.getColumnIndex("ctime")));
					info.setCoordinate(cursor.getString(cursor.getColumnIndex("coordinate")));
					info.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
					info.setPhoneModel(cursor.getString(cursor.getColumnIndex("phoneModel")));
					info.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
					info.setSdkVersion(cursor.getString(cursor.getColumnIndex("sdkVersion")));
					info.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
					infoList.add(info);
				}
			} catch (Exception e) {
		    } finally {
		 	   if (cursor != null) {
		 		   cursor.close();
		 	   }
		    }
		 	return infoList;
		}
		
		/**
		 * Releases the handle opened in the constructor; later calls on this instance need a new
		 * DAO.
		 */
		public final void close() {
			database.close();
		}
}
