/*
 * Creates the appsLockerTable schema the first time the database file is opened and logs each
 * request for a connection before passing it to SQLiteOpenHelper. Upgrades leave the existing
 * schema as it is.
 */
package com.dravilix.appslocker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

	public DatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// The factory argument is not forwarded; null selects the default cursor factory.
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase objSQLiteDatabase) {
		Log.i("DatabaseHelper", "OnCreate");
		// Runs only when the database file is new; IF NOT EXISTS keeps a second run from failing.
		objSQLiteDatabase.execSQL(QueryConstants.CREATE_TABLE_APPS_LOCKER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase objSQLiteDatabase, int oldVersion,
			int newVersion) {
				
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		Log.i("DatabaseHelper", "In getReadableDatabase method");
		return super.getReadableDatabase();
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		Log.i("DatabaseHelper", "In getWritableDatabase method");
		return super.getWritableDatabase();
	}

}
