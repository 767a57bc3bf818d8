package com.dravilix.appslocker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
