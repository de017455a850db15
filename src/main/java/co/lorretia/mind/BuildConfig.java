package co.lorretia.mind;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "co.lorretia.mind";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 303;
  public static final String VERSION_NAME = "8.9.30bafed";
}
