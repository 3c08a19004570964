package com.obrovik.usdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "nor";
  public static final String FLAVOR_NAME = "V";
  public static final int VENDOR = Integer.parseInt("1");
  public static final String BUILD_DATE = "2.5.0718";
  public static final String LIBRARY_PACKAGE_NAME = "com.obrovik.usdk";
}
