package ru.ralmezo.database;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "ru.ralmezo.database";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
}
