/*
 * Loads the app list off the UI thread through UiUtility.getApps and delivers it to a
 * GetAppInfoListener back on the UI thread, optionally behind a spinner dialog that cannot be
 * cancelled. onPreExecute shows the dialog, doInBackground fills appInfos, and onPostExecute
 * passes the list on and dismisses the dialog.
 */
package com.dravilix.appslocker.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravilix.appslocker.db.AppInfo;

import java.util.ArrayList;

public class GetAppInfos extends AsyncTask<String, Void, String> {
    private Context mContext;
    private ProgressDialog pd;
    private ArrayList<AppInfo> appInfos;
    private GetAppInfoListener getAppInfoListener;
    private boolean isProgressRequired;

    public GetAppInfos(Activity mActivity, GetAppInfoListener listener, boolean showProgress) {
        mContext = mActivity;
        getAppInfoListener = listener;
        isProgressRequired = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (isProgressRequired) {
            pd = new ProgressDialog(mContext);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        appInfos = UiUtility.getApps(mContext);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null or empty result skips the listener entirely, so the caller gets no callback at
        // all.
        if (appInfos != null && appInfos.size() > 0) {
            getAppInfoListener.onGetAppListener(appInfos);
        }
        // pd is created only when isProgressRequired is true, so the same flag must guard
        // dismissal.
        if (isProgressRequired) {
            pd.dismiss();
        }
    }
}
