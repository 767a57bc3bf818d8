/*
 * Helpers the screens share: two alert dialogs for the PIN flow, the list of launchable apps with
 * their stored lock status, and turning an icon Drawable into a Bitmap and then into PNG bytes.
 * getApps asks the package manager for MAIN/LAUNCHER activities and looks each one up in the
 * DatabaseHandler singleton by the hash code of its package name. It then hands the list to
 * SortUtils to be ordered by label.
 */
package com.dravilix.appslocker.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.dravilix.appslocker.R;
import com.dravilix.appslocker.db.AppInfo;
import com.dravilix.appslocker.db.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class UiUtility {

    /**
     * Asks to keep the re-entered password; the positive and the negative button both reach the
     * listener.
     */
    public static void passwordMsgDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons. The
        // listener gets the pressed button in its which argument.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_title)
                .setMessage(R.string.confirm_msg)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .setCancelable(false)
                .show();
    }

    public static void wrongPasswordMsgDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warn)
                .setMessage(R.string.mismatch)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The installed launcher activities, each selected when its stored status is 1, sorted by
     * label.
     */
    public static ArrayList<AppInfo> getApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            AppInfo appInfo = new AppInfo();
            appInfo.setResolveInfo(resolveInfo);
            // The key is String.hashCode of the package name, the same code TestApps.lock stores.
            // A package with several launcher activities therefore shows the same status on each
            // of its entries.
            appInfo.setSelected(databaseHandler.getAppSelectedStatus(resolveInfo.activityInfo.packageName.hashCode()));
            appInfos.add(appInfo);
        }
        return SortUtils.sortByName(appInfos, context);
    }

    public static Bitmap convertIconToBitmap(Drawable drawable) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
        // size, and createBitmap rejects sizes below 1, so both are raised to at least 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG bytes, as stored in the icon column and read back with BitmapFactory.decodeByteArray.
     */
    public static byte[] getBitmapAsBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
}
