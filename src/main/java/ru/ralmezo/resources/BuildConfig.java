package ru.ralmezo.resources;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "ru.ralmezo.resources";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
}
