package com.valsato.cloudpatientgps;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // Base address of the REST service and the file of its certificate, both set with -D at start.
  public static final String SERVER = System.getProperty("cloudpatient.server", "https://cloudpatient.example");
  public static final String SERVER_CERTIFICATE = System.getProperty("cloudpatient.certificate");
}
