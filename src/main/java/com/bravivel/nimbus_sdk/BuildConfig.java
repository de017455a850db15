package com.bravivel.nimbus_sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bravivel.nimbus_sdk";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
}
