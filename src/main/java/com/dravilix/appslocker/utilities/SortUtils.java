/*
 * Sorts AppInfo lists in place by each entry's activity label, ignoring case, using the context's
 * PackageManager to load the labels.
 */
package com.dravilix.appslocker.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dravilix.appslocker.db.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortUtils {

    public static ArrayList<AppInfo> sortByName(ArrayList<AppInfo> appInfo, Context context) {
        Collections.sort(appInfo, new LexicographicComparator(context.getPackageManager()));
        // Returns the same list instance it sorted, not a copy.
        return appInfo;
    }

    static class LexicographicComparator implements Comparator<AppInfo> {

        private PackageManager pm;

        public LexicographicComparator(PackageManager pm) {
            this.pm = pm;
        }

        @Override
        public int compare(AppInfo a, AppInfo b) {
            // Both labels are loaded again on every comparison; for example, "maps" sorts before
            // "Notes" because case is ignored.
            return a.getResolveInfo().activityInfo.loadLabel(pm).toString().compareToIgnoreCase(
                    b.getResolveInfo().activityInfo.loadLabel(pm).toString());
        }
    }
}
