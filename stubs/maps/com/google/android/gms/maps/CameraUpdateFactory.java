/*
 * Stand-in for the Google Maps Android client, which needs Google Play services and is not served.
 * It renders nothing: it only keeps what the app gives it so that code and tests can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
