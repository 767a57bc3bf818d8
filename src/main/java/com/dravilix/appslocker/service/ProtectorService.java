/*
 * Runs as a sticky background service that keeps checking which app is in front and covers it with
 * a full-screen PIN overlay when that app is in the database's selected list. A repeating alarm
 * restarts the service each interval, and every onStartCommand runs handleCommand once, so the
 * check is a poll rather than an event. Screen on and off broadcasts start and stop that alarm,
 * and package broadcasts drop selected apps that are no longer installed. Digit handlers fill four
 * masked slots in the overlay; the fourth calls setPassword, which compares the digits with the
 * stored preference and removes the overlay on a match.
 */
package com.dravilix.appslocker.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.appslocker.R;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.AppConstants;
import com.dravilix.appslocker.utilities.PrefresUtility;

import java.util.ArrayList;

public class ProtectorService extends Service {

	
	private static final String TAG = ProtectorService.class.getSimpleName();
	private ActivityManager activityManager;
	private PackageStateReceiver mPkgStateReceiver;
	private ScreenStatusReceiver mScreenStatusReceiver;
	private TextView mTextViewEnterPass;
	private LinearLayout linearLayoutPass;
	/**
	 * Package last checked by handleCommand; it stops the overlay from being raised again while
	 * the same app stays in front, and the screen-on handler clears it so that app is checked
	 * anew.
	 */
	public String lastPackageName = "";
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private Button mBtn4;
	private View view;
	private WindowManager windowManager;
	private LayoutInflater inflater;
	
	/**
	 * Request code of the cached PendingIntent; startAlarm and stopAlarm share it so cancel
	 * matches the scheduled alarm.
	 */
	private static int REQUEST_CODE = 1539;
	private static PendingIntent service_intent;
	
	
	@Override
	public void onCreate() {
		Log.d(TAG, "ProtectorService created");
		getRequiredServices();
		// Register screen status receiver
		mScreenStatusReceiver = new ScreenStatusReceiver();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.intent.action.SCREEN_ON");
		screenFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(mScreenStatusReceiver, screenFilter);

		// Register application state receiver
		mPkgStateReceiver = new PackageStateReceiver();
		IntentFilter pkgFilter = new IntentFilter();
		pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		pkgFilter.addDataScheme("package");
		registerReceiver(mPkgStateReceiver, pkgFilter);

		// Start alarm
		startAlarm(this);

		super.onCreate();
	}

	/**
	 * Called again when handleCommand hits a NullPointerException or the overlay finds the window
	 * manager or inflater missing; the inflater is cloned onto this service's context.
	 */
	private void getRequiredServices() {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand();

		// START_STICKY asks the system to recreate the service after it is killed, so polling
		// resumes without the boot receiver.
		return Service.START_STICKY;
	}

	private void handleCommand() {
		try {
			// Takes the activity on top of the most recent task as the app currently in front.
			ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
			String packageName = componentInfo.getPackageName();
			// Skips an app already checked on the previous tick or one belonging to this locker,
			// so a front app left unchanged across two alarm ticks is looked up in the database
			// only once.
			if (!lastPackageName.equals(packageName) && !packageName.startsWith(getPackageName())) {
				lastPackageName = packageName;
				Log.e("app locker", packageName);
				Log.e("package name", getPackageName());
				ArrayList<AppInfo>  appInfos = (ArrayList<AppInfo>) DatabaseHandler.getInstance(this).getSelectedAppInfo();
				// A match shows the overlay; showLockerWindow itself refuses a second window if
				// the loop matches more than once.
				for (int index = 0; index < appInfos.size(); index++) {
					if(packageName.equals(appInfos.get(index).getPackageName())){
						showLockerWindow();
					}
				}
			}
		} catch (NullPointerException npe) {
			getRequiredServices();
			Log.d(TAG, "ProtectorService crashed .");
			npe.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "ProtectorService crashed .");
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors onCreate: the alarm and both receivers registered there are released
		// here.
		stopAlarm(this);
		unregisterReceiver(mScreenStatusReceiver);
		unregisterReceiver(mPkgStateReceiver);
		Log.d(TAG, "ProtectorService stopped.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs on any install, change, removal or replacement, and deletes each selected row whose
	 * package can no longer be found, keyed by the code column holding the package name's String
	 * hashCode.
	 */
	private final class PackageStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<AppInfo>  appInfos = (ArrayList<AppInfo>) DatabaseHandler.getInstance(ProtectorService.this).getSelectedAppInfo();
			if(appInfos != null && appInfos.size()>0 ){
				for(AppInfo appInfo : appInfos){
					if(!isPackageInstalled(appInfo.getPackageName())){
						DatabaseHandler.getInstance(ProtectorService.this).delete("appsLockerTable", "code=?",
								new String[] { String.valueOf(appInfo.getPackageName().hashCode())});
					}
				}
			}
		}
	
	}

	/**
	 * PackageManager throws NameNotFoundException for an unknown package, which becomes false.
	 */
	public boolean isPackageInstalled(String targetPackage) {
		PackageManager pm = getPackageManager();
		boolean installed;
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Turning the screen off stops polling; turning it on restarts the alarm and forgets the last
	 * package so the app in front is locked again.
	 */
	private final class ScreenStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.d(TAG, "Screen ON");
				lastPackageName = "";
				startAlarm(ProtectorService.this);
			}

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.d(TAG, "Screen OFF");
				stopAlarm(ProtectorService.this);
			}
		}

	}

	
	@SuppressLint("NewApi")
	private void showLockerWindow() {
		if (windowManager == null || inflater == null) {
			getRequiredServices();
		}
		// An overlay that is still up, after the screen was turned off and on or another locked
		// app came to the front, stays the only one, so the PIN removes it.
		if (view != null && view.getParent() != null)
			return;
		view = inflater.inflate(R.layout.locker_window_layout, null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    view.setSystemUiVisibility(
		    		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
		    		View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		mTextViewEnterPass = (TextView) view.findViewById(R.id.textview_enterpass);
		linearLayoutPass = (LinearLayout) view.findViewById(R.id.layout_password);

		mBtn1 = (Button) view.findViewById(R.id.button_pass_1);
		mBtn2 = (Button) view.findViewById(R.id.button_pass_2);
		mBtn3 = (Button) view.findViewById(R.id.button_pass_3);
		mBtn4 = (Button) view.findViewById(R.id.button_pass_4);
		
		// Full-screen opaque phone-type overlay locked to portrait; being not focusable, it does
		// not take key focus from the app below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_PHONE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // not focusable 
				PixelFormat.OPAQUE);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		windowManager.addView(view, params);
	}

	/**
	 * Each digit handler reads its digit string from resources and hands it to setVal.
	 */
	public void set1(View view) {
		setVal(getResources().getString(R.string.one));
	}

	public void set2(View view) {
		setVal(getResources().getString(R.string.two));
	}

	public void set3(View view) {
		setVal(getResources().getString(R.string.three));
	}

	public void set4(View view) {
		setVal(getResources().getString(R.string.four));
	}

	public void set5(View view) {
		setVal(getResources().getString(R.string.five));
	}

	public void set6(View view) {
		setVal(getResources().getString(R.string.six));

	}

	public void set7(View view) {
		setVal(getResources().getString(R.string.seven));

	}

	public void set8(View view) {
		setVal(getResources().getString(R.string.eight));

	}

	public void set9(View view) {
		setVal(getResources().getString(R.string.nine));

	}

	public void set0(View view) {
		setVal(getResources().getString(R.string.zero));
	}

	/**
	 * Fills the first empty slot, shown as an asterisk with the real digit kept in its tag. The
	 * first digit swaps the prompt for the slot row, and the fourth starts the check; with all
	 * four slots full, more digits do nothing until clear empties the texts.
	 */
	public void setVal(String val) {
		if (mBtn1.getText().toString().equals("")) {
			linearLayoutPass.setVisibility(View.VISIBLE);
			mTextViewEnterPass.setVisibility(View.GONE);
			mBtn1.setText("*");
			mBtn1.setTag(val);
		} else if (mBtn2.getText().toString().equals("")) {
			mBtn2.setText("*");
			mBtn2.setTag(val);
		} else if (mBtn3.getText().toString().equals("")) {
			mBtn3.setText("*");
			mBtn3.setTag(val);
		} else if (mBtn4.getText().toString().equals("")) {
			mBtn4.setText("*");
			mBtn4.setTag(val);
			setPassword();
		}
	}

	/**
	 * removeView throws IllegalArgumentException when the view is not attached, which is only
	 * logged; the home screen is then opened as a new task so the locked app leaves the front.
	 */
	public void setCancel(View v) {
          // Cancel. Go back to home screen.
          Intent i= new Intent();
          i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
          
          try {
        	 windowManager.removeView(view);	
          } catch(IllegalArgumentException iae){
        	  iae.printStackTrace();
          }
          startActivity(i);
    }

	/**
	 * Joins the four slot tags in order, e.g. tags holding 1, 2, 3 and 4 give 1234, and compares
	 * that with the preference stored under the password string key, which defaults to empty. Only
	 * a tag in slot four enables the comparison.
	 */
	public void setPassword() {
		boolean isPass = false;
		StringBuilder mConfirmPass = new StringBuilder();
		if (mBtn1.getTag() != null) {
			mConfirmPass.append(mBtn1.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn2.getTag() != null) {
			mConfirmPass.append(mBtn2.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn3.getTag() != null) {
			mConfirmPass.append(mBtn3.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn4.getTag() != null) {
			mConfirmPass.append(mBtn4.getTag().toString());
			isPass = true;
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if(isPass){
			String savedPass = PrefresUtility.getSharedPreference(this, getString(R.string.password), "");
			if(savedPass.equals(mConfirmPass.toString())){
				if(view!=null)
					windowManager.removeView(view);
			}else{
				// On a mismatch the slots are blanked and the prompt returns before the warning
				// shows.
				clear(null);
				showWarning("Incorrect password!");
			}
		}
	}
	
	/**
	 * Blanks the slot texts, which setVal tests, so the next digit goes into slot one, and brings
	 * back the prompt.
	 */
	public void clear(View view){
		mBtn1.setText("");
		mBtn3.setText("");
		mBtn2.setText("");
		mBtn4.setText("");
		mTextViewEnterPass.setVisibility(View.VISIBLE);
		linearLayoutPass.setVisibility(View.GONE);
	}

	public void showWarning(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Schedules a repeating elapsed-time alarm starting now with the interval from AppConstants;
	 * ELAPSED_REALTIME does not wake a sleeping device.
	 */
	private static final void startAlarm(Context c) {
		AlarmManager am = (AlarmManager) c.getSystemService(ALARM_SERVICE);
		PendingIntent pi = getServiceIntent(c);
		long interval = AppConstants.TRIGGER_INTERVAL;
		Log.d(TAG, "Scheduling alarm (interval=" + interval  + ")");
		long startTime = SystemClock.elapsedRealtime();
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, interval, pi);
	}
	
	/**
	 * Builds the service PendingIntent on first use and returns the same static instance
	 * afterwards.
	 */
	private static final PendingIntent getServiceIntent(Context c) {
		if (service_intent == null) {
			Intent i = new Intent(c, ProtectorService.class);
			service_intent = PendingIntent.getService(c, REQUEST_CODE, i, 0);
		}
		return service_intent;
	}

	/**
	 * Cancel matches by the same PendingIntent, so the alarm set by startAlarm is removed.
	 */
	private static final void stopAlarm(Context c) {
		AlarmManager am = (AlarmManager) c.getSystemService(ALARM_SERVICE);
		am.cancel(getServiceIntent(c));
	}
}
