/*
 * Turns model objects into ContentValues for DatabaseHandler's insert and update methods. Only
 * appsLockerTable is mapped; any other table name yields an empty ContentValues.
 */
package com.dravilix.appslocker.db;

import android.content.ContentValues;

import com.dravilix.appslocker.utilities.AppConstants;

public class DBUtils {
	/**
	 * Reassigned and filled on each getContentValues call, so one call must finish before another
	 * starts.
	 */
	private static ContentValues contentValues;
	
	public static ContentValues getContentValues(String tableName, Object object){
		contentValues = new ContentValues();
		if(tableName.equalsIgnoreCase(DatabaseConstants.TABLE_APPSLOCKER)){
			setContentValuesforAppLocks((AppInfo)object);
		}
		return contentValues;
	}
	private static void setContentValuesforAppLocks(AppInfo appInfo) {
		// The code key is the application package name's hashCode, the same value the adapters
		// pass to isAppAvail and UPDATE.
		contentValues.put(DatabaseConstants.APPSLOCKER_CODE, appInfo.getResolveInfo().activityInfo.applicationInfo.packageName.hashCode());
		contentValues.put(DatabaseConstants.APPSLOCKER_APP_NAME, appInfo.getAppName());
		contentValues.put(DatabaseConstants.APPSLOCKER_PKG_NAME, appInfo.getResolveInfo().activityInfo.packageName);
		// The boolean flag is stored as the int TRUE or FALSE constant.
		if(appInfo.isSelected()){
			contentValues.put(DatabaseConstants.APPSLOCKER_STATUS, AppConstants.TRUE);
		}else{
			contentValues.put(DatabaseConstants.APPSLOCKER_STATUS, AppConstants.FALSE);
		}
		contentValues.put(DatabaseConstants.APPSLOCKER_ICON, appInfo.getIcons());
	}
	
	
}
