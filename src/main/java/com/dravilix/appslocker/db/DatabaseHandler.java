/*
 * Lazily created singleton that opens one writable SQLite connection through DatabaseHelper and
 * offers insert, update, delete and query helpers on it, plus reads that turn appsLockerTable rows
 * into AppInfo objects. Writes either build ContentValues through DBUtils or run SQL strings the
 * caller assembled. Reads take cursor columns by position, so they rely on the CREATE column
 * order: code, pckgName, appName, status, icon.
 */
package com.dravilix.appslocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dravilix.appslocker.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler {
	private SQLiteDatabase database;
	private SQLiteStatement compiledStatement;
	private Context appContext;
	private static DatabaseHandler databaseHandler;
	
	private DatabaseHandler(Context context){
		Log.i("DatabaseHandler", "In ctr");
		this.appContext = context;
		DatabaseHelper openHelper = new DatabaseHelper(appContext,DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
		this.database = openHelper.getWritableDatabase();

	}
	
	/**
	 * The first context passed is the one kept; later calls return the same instance whatever
	 * context they pass.
	 */
	public static DatabaseHandler getInstance(Context context){
		if(databaseHandler == null){
			Log.i("DatabaseHandler", "Database handler is null");
			databaseHandler = new DatabaseHandler(context);
		}
		return databaseHandler;
	}
	
	/*************************************************************************************************
	 * insert into <TABLE NAME> ....
	 * @param tableName
	 * @param query
	 */
	public void insert(String tableName, String query) {
		// The compiled statement is kept in a field and replaced on each call, and closed once run.
		compiledStatement = this.database.compileStatement(query);
		compiledStatement.execute();
		compiledStatement.close();
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite reports an error; columnHack is passed on as the
	 * null column hack.
	 */
	public long insert(String tableName, Object objectToInsert, String columnHack){
		ContentValues contentValues = DBUtils.getContentValues(tableName, objectToInsert);
		return this.database.insert(tableName, columnHack, contentValues);
	}
	
	public void insert(ContentValues contentValues, String tableName){
		this.database.insert(tableName, null, contentValues);
	}
	
	/**
	 * whereArgs fill the ? placeholders in whereClause; returns the number of rows changed.
	 */
	public int update(String tableName, Object objectToUpdate, String whereClause, String[] whereArgs){
		ContentValues contentValues = DBUtils.getContentValues(tableName, objectToUpdate);
		return this.database.update(tableName, contentValues, whereClause, whereArgs);
	}
	
	public void update(String query) {
		this.database.execSQL(query);
	}
	
	public void delete(String tableName, String where, String[] whereClause){
		this.database.delete(tableName, where, whereClause);
	}
	
	public Cursor executeQuery(String query){
		Log.i("DatabaseHandler", query);
		return this.database.rawQuery(query, null);
	}
	
	public void executeSQL(String query){
		Log.i("DatabaseHandler", query);
		database.execSQL(query);
	}

	/**
	 * Returns app names sorted descending; an empty table gives an empty list.
	 */
	public ArrayList<String> selectAll(){
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = database.query(DatabaseConstants.TABLE_APPSLOCKER, new String[]{DatabaseConstants.APPSLOCKER_APP_NAME}, null, null, null, null, DatabaseConstants.APPSLOCKER_APP_NAME + " desc");
		if(cursor.moveToFirst()){
			do{
				//add cursor colum to array list
				list.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		return list;
	}
	
	public void closeDatabase(){
		if (this.database != null && this.database.isOpen()){
			this.database.close(); 
		}
	}

	/**
	 * Reads every row with status TRUE, taking code as the app id, then package, name, status and
	 * the icon blob by index.
	 */
	public List<AppInfo> getSelectedAppInfo() {

		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		Cursor cursor = this.executeQuery("select * from " +DatabaseConstants.TABLE_APPSLOCKER+ " where "+DatabaseConstants.APPSLOCKER_STATUS+"="+AppConstants.TRUE);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			AppInfo appInfo = new AppInfo();
			appInfo.setAppId(cursor.getInt(0));
			appInfo.setPackageName(cursor.getString(1));
			appInfo.setAppName(cursor.getString(2));
			if(cursor.getInt(3) == AppConstants.TRUE){
				appInfo.setSelected(true);
			}else{
				appInfo.setSelected(false);
			}
			
			//For image decompressing
			byte[] b = cursor.getBlob(4);
			// decodeByteArray returns null when the bytes are not a decodable image, leaving that
			// AppInfo without an icon.
			Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
			appInfo.setAppIcon(bm);

			appInfos.add(appInfo);
			cursor.moveToNext();

		}

		cursor.close();
		return appInfos;
	}
	
	/**
	 * True only when a row with this code exists and its status equals TRUE; a missing row, any
	 * other status or an exception gives false.
	 */
	public boolean getAppSelectedStatus(int id) {
		boolean status = true;
		Cursor cursor = this.executeQuery("select "+DatabaseConstants.APPSLOCKER_STATUS+" from " +DatabaseConstants.TABLE_APPSLOCKER+ " where code="+id);
		if(cursor != null){
			try{
				cursor.moveToFirst();
				if(cursor.getCount() > 0){
					if (cursor.getInt(0) == AppConstants.TRUE){
						cursor.close(); 
					} else{
						cursor.close();
						status = false;
					}
				}else{
					status = false;
				}
			}catch(Exception e){
				e.printStackTrace();
				status = false;
			}finally{
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}else {
			status = false;
			if (!cursor.isClosed())
				cursor.close();
		}
		return status;
	}

	/**
	 * Returns the stored position for code, or -1 when no row matches.
	 */
	public int getAppPosition(int id) {
		int pos = -1;
		Cursor cursor = this.executeQuery("select position from notificationTable where code="+id);
		if(cursor != null){
			cursor.moveToFirst();
			if(cursor.getCount() > 0){
				pos = cursor.getInt(0);
			}
			cursor.close();
		}
		return pos;
	}

	/**
	 * True when at least one row has this code; used to choose between insert and update.
	 */
	public boolean isAppAvail(int id) {
		boolean status = false;
		Cursor cursor = this.executeQuery("select * from " +DatabaseConstants.TABLE_APPSLOCKER+ " where code="+id);
		if(cursor != null){
			cursor.moveToFirst();
			if(cursor.getCount() > 0){
				status = true;
			}
			cursor.close();
		}
		return status;
	}
}
