/*
 * Holds the app's custom permission name as a constant string.
 */
package com.valsato.cloudpatientgps;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.valsato.cloudpatientgps.permission.MAPS_RECEIVE";
  }
}
