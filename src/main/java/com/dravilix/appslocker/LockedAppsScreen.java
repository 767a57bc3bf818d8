/*
 * Main screen that shows the apps chosen for locking and controls ProtectorService. onCreate reads
 * the selected apps from DatabaseHandler, shows them in a grid or an empty message, and starts the
 * service. The add button opens InstalledAppsScreen for a result, and on return the grid is
 * rebuilt from the database. Leaving with back keeps the service running only while at least one
 * app is still selected.
 */
package com.dravilix.appslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexati.adclient.Dexati;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravilix.appslocker.adapters.SelectedAppsAdapter;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.service.ProtectorService;
import com.dravilix.appslocker.utilities.GetAppInfoListener;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsScreen extends Activity implements GetAppInfoListener,
		View.OnClickListener {
	private TextView textViewEmptyMsg;
	private GridView gridViewApps;
	private ImageView mImageviewAddApps;
	private DatabaseHandler databaseHandler;
	/**
	 * Links the picker launch in onClick to the reload in onActivityResult, so both must use this
	 * same value.
	 */
	private static final int REQUEST_CODE = 1000;

	private SelectedAppsAdapter selectedAppsAdapter;

	AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locked_layout);
		Dexati.initialize(this);

		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		databaseHandler = DatabaseHandler.getInstance(LockedAppsScreen.this);
		textViewEmptyMsg = (TextView) findViewById(R.id.textViewEmptyMsg);
		mImageviewAddApps = (ImageView) findViewById(R.id.add_app_imageView);
		mImageviewAddApps.setOnClickListener(this);
		gridViewApps = (GridView) findViewById(R.id.list);
		// The list comes straight from the database, so the grid shows choices saved on earlier
		// visits to the picker.
		setAdapter(getSelectedAppList());

		// starting App Lock Service
		startAppService();

	}

	private void startAppService() {

		Intent mServiceIntent = new Intent(this, ProtectorService.class);
		startService(mServiceIntent);
		
	}

	private void stopAppService() {
		Intent mServiceIntent = new Intent(this, ProtectorService.class);
		stopService(mServiceIntent);
	}

	public void setAdapter(List<AppInfo> appInfos) {

		// A null or empty list hides the grid and shows the empty message in its place.
		if (appInfos != null && appInfos.size() > 0) {

			gridViewApps.setVisibility(View.VISIBLE);
			textViewEmptyMsg.setVisibility(View.GONE);
			selectedAppsAdapter = new SelectedAppsAdapter(
					LockedAppsScreen.this, appInfos);
			gridViewApps.setAdapter(selectedAppsAdapter);
		} else {
			gridViewApps.setVisibility(View.GONE);
			textViewEmptyMsg.setVisibility(View.VISIBLE);
		}

	}

	private ArrayList<AppInfo> getSelectedAppList() {
		return (ArrayList<AppInfo>) databaseHandler.getSelectedAppInfo();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, because the picker closes with finish and has already written
		// its choices to the database, so reloading is enough.
		if (requestCode == REQUEST_CODE) {
			setAdapter(getSelectedAppList());
		}
		// Restores the listener that onClick removed, so the add button works again after the
		// picker returns.
		mImageviewAddApps.setOnClickListener(this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetAppListener(List<AppInfo> appInfos) {

	}

	@Override
	public void onBackPressed() {

		ArrayList<AppInfo> mAppList = getSelectedAppList();
		// Decides from the current database state, so removing every app in the picker stops the
		// service on the way out.
		if (mAppList != null && mAppList.size() > 0) {
			startAppService();
		} else {
			stopAppService();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.add_app_imageView:
			// Detaching the listener until onActivityResult stops a quick second tap from opening
			// the picker twice.
			mImageviewAddApps.setOnClickListener(null);
			Intent intent = new Intent(LockedAppsScreen.this,
					InstalledAppsScreen.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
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
