package com.zenlavex.kolakwheelonthebus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenlavex.kolakwheelonthebus";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 507;
  public static final String VERSION_NAME = "5.0.2";
}
