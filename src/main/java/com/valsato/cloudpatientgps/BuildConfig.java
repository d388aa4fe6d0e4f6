package com.valsato.cloudpatientgps;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
