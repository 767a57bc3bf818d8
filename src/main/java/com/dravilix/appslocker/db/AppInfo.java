/*
 * Plain holder with getters and setters and no checks. UiUtility.getApps fills only resolveInfo
 * and selected, so on those entries the other fields keep their defaults: 0, null and false.
 */
package com.dravilix.appslocker.db;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * One app: its launcher entry while listed from the package manager, or its stored row of
 * appsLockerTable (code, package name, name, status and icon).
 */
public class AppInfo {
	private ResolveInfo resolveInfo;
	private int appId;
	private String packageName;
	private String appName;
	/**
	 * True when the app is to be locked. getApps sets it from the status the DatabaseHandler
	 * reports for the String.hashCode of the package name.
	 */
	private boolean selected;
	private Bitmap appIcon;
	private byte[] icons;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public byte[] getIcons() {
		return icons;
	}

	public void setIcons(byte[] icons) {
		this.icons = icons;
	}
}
