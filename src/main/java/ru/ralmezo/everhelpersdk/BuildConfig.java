package ru.ralmezo.everhelpersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.ralmezo.everhelpersdk";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
  public static final String VERSION_NAME = "8.9.x";
  public static final String API_VERSION = "3";
  public static final String APP_NAME = "android_mind";
  public static final String BASE_NIMBUS_URL = server("https://web-host.example/");
  public static final String BASE_EVERHELPER_URL = server("https://api-host.example/");
  public static final String BASE_SYNC_URL = server("https://sync.api-host.example/");
  public static final String BASE_BLOG_URL = server("https://blog-host.example/ru/blog/");
  // Host hard-coded in BlogResObj.getWpLink() for featured media.
  public static final String BLOG_MEDIA_URL = server("https://app.example//ru/blog/wp-json/wp/v2/media/");

  /** With -Dlorretia.server=http://127.0.0.1:8787 the URL's scheme and host become that one; the path is kept (leading "//" made "/"). */
  private static String server(String url) {
    String s = System.getProperty("lorretia.server");
    return s == null || s.isEmpty() ? url : s.replaceAll("/+$", "") + url.replaceFirst("^https?://[^/]+/*", "/");
  }
}
