/*
 * Holds the CREATE TABLE statement for appsLockerTable, keyed on code, whose column order
 * DatabaseHandler's index-based reads depend on.
 */
package com.dravilix.appslocker.db;

public class QueryConstants {

	//Creating APPSLOCKERTABLE 
	public static String CREATE_TABLE_APPS_LOCKER = "CREATE TABLE IF NOT EXISTS "
			+ " appsLockerTable(code int,pckgName varchar(100),"
			+ "appName varchar(40),status int,icon BLOB,PRIMARY KEY(code)) ;";

}
