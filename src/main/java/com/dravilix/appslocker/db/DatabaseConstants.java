/*
 * Names the database file, its schema version, the single table and its columns; the names must
 * match the CREATE statement in QueryConstants.
 */
package com.dravilix.appslocker.db;

public class DatabaseConstants {
	public final static String DATABASE_NAME = "appsLocker.db";
	/**
	 * DatabaseHandler opens the database at this version; DatabaseHelper.onUpgrade does nothing.
	 */
	public final static int DATABASE_VERSION = 1;
	public final static String TABLE_APPSLOCKER = "appsLockerTable";

	public final static String APPSLOCKER_CODE = "code";
	public final static String APPSLOCKER_APP_NAME = "appName";
	public final static String APPSLOCKER_PKG_NAME = "pckgName";
	public final static String APPSLOCKER_STATUS = "status";
	public static final String APPSLOCKER_ICON = "icon";
}
