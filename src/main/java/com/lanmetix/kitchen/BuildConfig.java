package com.lanmetix.kitchen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanmetix.kitchen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "companyPush";
  public static final int VERSION_CODE = 20250331;
  public static final String VERSION_NAME = "2.4.27";
  public static final String AUTH_SECRET = "";
}
