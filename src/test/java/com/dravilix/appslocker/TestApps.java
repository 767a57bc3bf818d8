/*
 * Test fixtures. resetDatabase clears the DatabaseHandler singleton through reflection. install
 * registers a package with one MAIN/LAUNCHER activity in Robolectric's package manager. lock
 * writes a selected row straight into the apps table. Call resetDatabase before any other
 * DatabaseHandler use in a test.
 */
package com.dravilix.appslocker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.dravilix.appslocker.db.DatabaseConstants;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.UiUtility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/** Installed apps and stored rows for the tests. */
public class TestApps {

	/** Closes and forgets the DatabaseHandler singleton, which holds the previous test's database. */
	public static void resetDatabase() throws Exception {
		// Reflection on the static field named databaseHandler. Renaming that field makes this
		// throw NoSuchFieldException when it runs.
		Field field = DatabaseHandler.class.getDeclaredField("databaseHandler");
		field.setAccessible(true);
		if (field.get(null) != null)
			((DatabaseHandler) field.get(null)).closeDatabase();
		field.set(null, null);
	}

	/** Installs a package with one launcher activity. */
	public static void install(String packageName, String label) throws Exception {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		// The label is the text the app lists show. If the activity already exists, it is kept and
		// only its label is set again.
		packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	/** Stores the app as locked, as the installed-apps screen does. */
	public static void lock(String packageName, String label) {
		ContentValues values = new ContentValues();
		// The key is String.hashCode of the package name, the same key getApps and the tests look
		// up.
		values.put(DatabaseConstants.APPSLOCKER_CODE, packageName.hashCode());
		values.put(DatabaseConstants.APPSLOCKER_APP_NAME, label);
		values.put(DatabaseConstants.APPSLOCKER_PKG_NAME, packageName);
		values.put(DatabaseConstants.APPSLOCKER_STATUS, 1);
		// A blank 8 by 8 bitmap gives the icon column real PNG bytes.
		values.put(DatabaseConstants.APPSLOCKER_ICON, UiUtility.getBitmapAsBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).insert(values, DatabaseConstants.TABLE_APPSLOCKER);
	}
}
