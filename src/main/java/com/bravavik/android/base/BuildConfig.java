package com.bravavik.android.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravavik.android.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2853;
  public static final String VERSION_NAME = "2.8.5.3";
  // Fields from build type: release
  public static final boolean DEBUG_LOG = false;
  public static final String HOST = "https://engine.adplatform.example";
  public static final String HOST_ACTIVITY = "https://activity.adplatform.example";
  public static final String HOST_KEY = "MIGfMA0GCSuLUKw1EWRFOXBWK9IOXODUfZGKkHZ0g7Njpi2OPt8nRW3LNmT1Ue0zw/yBaMt2fVZS5H4Jg0CAUjN5Jl/lPWoSsms8xbul926/AoJKBLvJLJ+kRKS3bOxtzm1a5plv6EBbshuIOEx3uUMzwTincdz+W/JbmMKId+vJjIff89PoW68Zd3QMwMXRuTpVW7a9vkIOzbj7bjKHMVLN";
  public static final String HOST_SECRET = "https://activity.adplatform.example";
}
