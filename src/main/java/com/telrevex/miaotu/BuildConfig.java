package com.telrevex.miaotu;

/**
 * 自动生成类文件
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telrevex.miaotu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 401;
  public static final String VERSION_NAME = "4.0.0";
}
