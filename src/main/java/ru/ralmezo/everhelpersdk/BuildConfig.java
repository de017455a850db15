package ru.ralmezo.everhelpersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.ralmezo.everhelpersdk";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
  public static final String VERSION_NAME = "8.9.x";
  public static final String API_VERSION = "3";
  public static final String APP_NAME = "android_mind";
  public static final String BASE_NIMBUS_URL = "https://web-host.example/";
  public static final String BASE_EVERHELPER_URL = "https://api-host.example/";
  public static final String BASE_SYNC_URL = "https://sync.api-host.example/";
  public static final String BASE_BLOG_URL = "https://blog-host.example/ru/blog/";
}
