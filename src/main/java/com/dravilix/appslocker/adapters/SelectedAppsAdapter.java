/*
 * Lists apps whose rows are marked selected, using the name and bitmap already stored in each
 * AppInfo instead of the PackageManager. Tapping a row's cancel image sets that row's status to
 * FALSE by its app id on a background task, then drops the item from the shared list and refreshes
 * the view.
 */
package com.dravilix.appslocker.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.appslocker.R;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SelectedAppsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<AppInfo> appInfos;
	private DatabaseHandler databaseHandler;

	public SelectedAppsAdapter(Context context, List<AppInfo> appInfos) {
		this.mContext = context;
		this.layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Callers must pass an ArrayList; the list is stored as is and shared with whoever holds
		// getAppInfos.
		this.appInfos = (ArrayList<AppInfo>) appInfos;
		this.databaseHandler = DatabaseHandler.getInstance(context);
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
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.selcted_apps_adapter,
					null);
		final TextView text = (TextView) convertView
				.findViewById(R.id.txtAppName);
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.drag_handle);

		ImageView imgCancel = (ImageView) convertView.findViewById(R.id.img_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed when the row is bound; after the remove below,
				// notifyDataSetChanged rebinds visible rows so each listener gets its new
				// position.
				AppInfo appInfo = appInfos.get(position);
				// getAppId holds column 0, the code key, as read by
				// DatabaseHandler.getSelectedAppInfo, so this UPDATE targets the same row.
				new UpdateTable(AppConstants.FALSE, appInfo.getAppId()).execute();
				// remove(int) removes by index, not by object equality.
				appInfos.remove(position);
				notifyDataSetChanged();
			}
		});

		text.setText(appInfos.get(position).getAppName());
		imageView.setImageBitmap(appInfos.get(position).getAppIcon());

		return convertView;
	}

	public void remove(AppInfo item) {
		appInfos.remove(item);
	}

	/**
	 * Replaces the element at index to; to must be within 0..size-1.
	 */
	public void insert(AppInfo item, int to) {
		appInfos.set(to, item);
		notifyDataSetChanged();
	}

	/**
	 * Writes the new status for code on a background thread; nothing runs after it completes.
	 */
	public class UpdateTable extends AsyncTask {
		int status;
		int code;

		public UpdateTable(int status, int code) {
			this.status = status;
			this.code = code;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			databaseHandler.update("UPDATE appsLockerTable SET status="+ status + " WHERE code="+ code);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}	
}
