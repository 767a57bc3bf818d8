/*
 * Stores and reads string preferences in a private SharedPreferences file named after the app_name
 * string resource.
 */
package com.dravilix.appslocker.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilix.appslocker.R;

public class PrefresUtility {

    public static void updateSharedPreference(Context context, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted before this method returns.
        editor.commit();
    }

    /**
     * value is the default returned when key has no stored entry.
     */
    public static String getSharedPreference(Context context, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString(key, value);
    }
}
