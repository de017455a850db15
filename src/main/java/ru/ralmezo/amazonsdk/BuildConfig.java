package ru.ralmezo.amazonsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "ru.ralmezo.amazonsdk";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
  public static final String COGNITO_USER_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
}
