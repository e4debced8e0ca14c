package com.ralbenor.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbenor.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.5";
  public static final String REST_CDN = "https://www.rental-api.example";
  public static final String REST_HOST = "/renren-api/api/";
}
