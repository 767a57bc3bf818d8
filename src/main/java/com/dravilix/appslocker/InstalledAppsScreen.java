/*
 * Lists the installed apps so the user can pick which ones to lock, with a select-all box that
 * marks every app at once. onCreate starts GetAppInfos, which reports back through
 * onGetAppListener; that callback keeps the list and binds it to an InstalledAdapter. Toggling the
 * select-all box writes each app's choice to DatabaseHandler through the adapter's InsertTable and
 * UpdateTable tasks, keyed by the hash of the package name. The save button only closes the
 * screen, because choices are stored as soon as they change.
 */
package com.dravilix.appslocker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravilix.appslocker.adapters.InstalledAdapter;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.AppConstants;
import com.dravilix.appslocker.utilities.GetAppInfoListener;
import com.dravilix.appslocker.utilities.GetAppInfos;
import com.dravilix.appslocker.utilities.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsScreen extends Activity implements
		GetAppInfoListener, CompoundButton.OnCheckedChangeListener {
	public static ListView listViewApps;
	private InstalledAdapter installedAdapter;
	private ArrayList<AppInfo> appInfos;
	private Button mButtonSelectedApp;
	private CheckBox mCheckBoxSelectAll;
	AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installed_apps_layout);

		 adView = (AdView) findViewById(R.id.adView);

	        AdRequest adRequest = new AdRequest.Builder().build();

	        // Start loading the ad in the background.
	        adView.loadAd(adRequest);
		mButtonSelectedApp = (Button) findViewById(R.id.save_selected_button);
		mButtonSelectedApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// To Select All apps
		mCheckBoxSelectAll = (CheckBox) findViewById(R.id.checkbox_selectall);
		mCheckBoxSelectAll.setOnCheckedChangeListener(this);
		// appInfos is assigned only in onGetAppListener, so a newly created activity always takes
		// the else branch and loads the apps in the background.
		if (appInfos != null && appInfos.size() > 0) {
			setAdapter(appInfos);
		} else {
			new GetAppInfos(this, this, true).execute();
		}

	}

	public void setAdapter(ArrayList<AppInfo> appInfos) {
		listViewApps = (ListView) findViewById(R.id.listViewApps);

		installedAdapter = new InstalledAdapter(this, appInfos,
				getPackageManager());
		listViewApps.setAdapter(installedAdapter);

	}

	@Override
	public void onGetAppListener(List<AppInfo> appInfos) {
		// This cast holds only while GetAppInfos hands over an ArrayList.
		this.appInfos = (ArrayList<AppInfo>) appInfos;
		setAdapter(this.appInfos);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A turned screen restores the box before the apps are loaded again.
		if (appInfos == null)
			return;
		DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this);
		for (AppInfo info : appInfos) {
			info.setSelected(isChecked);
			// Every app is stored, as its row's checkbox does, not only the rows on screen.
			int code = info.getResolveInfo().activityInfo.packageName.hashCode();
			// Checking an app that has no row inserts a new row with its label and its icon as
			// bytes. Any other case only sets the stored flag to TRUE or FALSE.
			if (isChecked && !databaseHandler.isAppAvail(code)) {
				info.setAppName(info.getResolveInfo().activityInfo.loadLabel(getPackageManager()).toString());
				info.setIcons(UiUtility.getBitmapAsBytes(UiUtility.convertIconToBitmap(info.getResolveInfo().activityInfo.loadIcon(getPackageManager()))));
				installedAdapter.new InsertTable(info).execute();
			} else {
				installedAdapter.new UpdateTable(isChecked ? AppConstants.TRUE : AppConstants.FALSE, code).execute();
			}
		}

		// Redraws the rows so their checkboxes show the new selection.
		installedAdapter.notifyDataSetChanged();

	}
	
	@Override
	public void onPause() {
	    if (adView != null) {
	        adView.pause();
	    }
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	    // Destroy the AdView.
	    if (adView != null) {
	        adView.destroy();
	    }
	    super.onDestroy();
	}
}
