/*
 * Callback handed the loaded AppInfo list; GetAppInfos calls it only with a non-empty list.
 */
package com.dravilix.appslocker.utilities;

import com.dravilix.appslocker.db.AppInfo;

import java.util.List;

public interface GetAppInfoListener {
    void onGetAppListener(List<AppInfo> list);
}
