/*
 * Starts ProtectorService after the device finishes booting, but only when the database holds at
 * least one selected app, so nothing polls when no app is to be locked.
 */
package com.dravilix.appslocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;

import java.util.ArrayList;

public class AppBootReceiver extends BroadcastReceiver {

	private String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	private DatabaseHandler databaseHandler;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored; the database is only opened for
		// the boot broadcast.
		if (BOOT_ACTION.equals(intent.getAction())) {
			databaseHandler = DatabaseHandler.getInstance(context);
			ArrayList<AppInfo> appInfos = getSelectedAppList();
			if(appInfos != null && appInfos.size()>0){
				Intent serviceIntent = new Intent(context,ProtectorService.class);
				context.startService(serviceIntent);
			}
		}
	}

	private ArrayList<AppInfo> getSelectedAppList() {
		return (ArrayList<AppInfo>) databaseHandler.getSelectedAppInfo();
	} 

}
