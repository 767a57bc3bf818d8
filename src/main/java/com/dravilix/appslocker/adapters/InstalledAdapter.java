/*
 * Backs a list of launchable apps, each row showing the app's label and icon loaded through the
 * PackageManager and a checkbox that mirrors the AppInfo selected flag. Ticking a box copies the
 * label and icon bytes into the AppInfo, then either inserts a new appsLockerTable row or sets
 * status to TRUE on an existing one. Unticking sets status to FALSE. Rows are found by the package
 * name's hashCode, and database writes run on AsyncTasks while the in-memory list changes on the
 * UI thread.
 */
package com.dravilix.appslocker.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.appslocker.R;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseConstants;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.AppConstants;
import com.dravilix.appslocker.utilities.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class InstalledAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<AppInfo> appInfos;
	private DatabaseHandler databaseHandler;
	private PackageManager pm;
			
	public InstalledAdapter(Context context,List<AppInfo> appInfos, PackageManager pm) {
		this.mContext = context;
		this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast means callers must pass an ArrayList, or a ClassCastException is thrown here;
		// the caller's list is stored as is, so getAppInfos and remove act on that same list.
		this.appInfos = (ArrayList<AppInfo>) appInfos;
		this.databaseHandler = DatabaseHandler.getInstance(context);
		this.pm = pm;
	}

	public ArrayList<AppInfo> getAppInfos() {
		return appInfos;
	}


	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled convertView keeps its old views, which are
		// rebound below.
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.adapter_layout, null);
		final TextView text = (TextView) convertView.findViewById(R.id.txtAppName);
		final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkBoxStatus);
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.drag_handle);
		
		// The listener is replaced before setChecked runs further down, so if a recycled box's
		// state differs from this item's flag, setChecked fires this listener and writes this
		// item's status again.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					AppInfo appInfo = appInfos.get(position);
					appInfo.setSelected(true);
					// Label and icon bytes are captured only on selection, so the inserted row
					// carries them for SelectedAppsAdapter to show later without a PackageManager.
					appInfo.setAppName(appInfo.getResolveInfo().activityInfo.loadLabel(pm).toString());
					appInfo.setIcons(UiUtility.getBitmapAsBytes(UiUtility.convertIconToBitmap(appInfo.getResolveInfo().activityInfo.loadIcon(pm))));
					// isAppAvail queries on the UI thread; a first selection inserts a full row,
					// while a later reselection only flips status on the row already present.
					if(!databaseHandler.isAppAvail(appInfo.getResolveInfo().activityInfo.packageName.hashCode())){
						new InsertTable(appInfo).execute();
					}else{
						new UpdateTable(AppConstants.TRUE, appInfo.getResolveInfo().activityInfo.packageName.hashCode()).execute();
					}
				}else{
					AppInfo appInfo = appInfos.get(position);
					appInfo.setSelected(false);
					// Deselecting only updates; when no row exists for the code, the UPDATE
					// matches nothing.
					new UpdateTable(AppConstants.FALSE, appInfo.getResolveInfo().activityInfo.packageName.hashCode()).execute();
				}
			}
		});
		
		text.setText(appInfos.get(position).getResolveInfo().loadLabel(pm).toString());
		if(appInfos.get(position).isSelected()){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		imageView.setImageDrawable(appInfos.get(position).getResolveInfo().loadIcon(pm));
		return convertView;
	}

	/**
	 * No notifyDataSetChanged here, so the caller must refresh the list after removing.
	 */
	public void remove(AppInfo item) {

		appInfos.remove(item);
	}

	/**
	 * set replaces the element at index to instead of shifting others; to must lie in 0..size-1 or
	 * an IndexOutOfBoundsException is thrown.
	 */
	public void insert(AppInfo item, int to) {

		appInfos.set(to, item);
		notifyDataSetChanged();
	}

	/**
	 * Runs a status UPDATE off the UI thread, with status and code written into the SQL as plain
	 * ints.
	 */
	public class UpdateTable extends AsyncTask{
		int status;
		int code;
		
		public UpdateTable(int status, int code) {
			this.status = status;
			this.code = code;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			databaseHandler.update("UPDATE appsLockerTable SET status="+status+" WHERE code="+code);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}		
	}

	/**
	 * Inserts the whole AppInfo off the UI thread, with columns filled by
	 * DBUtils.getContentValues.
	 */
	public class InsertTable extends AsyncTask{
		private AppInfo appInfo;
		
		public InsertTable(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			databaseHandler.insert(DatabaseConstants.TABLE_APPSLOCKER,appInfo,null);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

}
