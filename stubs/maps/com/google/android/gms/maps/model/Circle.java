/*
 * Stand-in for the Google Maps Android client, which needs Google Play services and is not served.
 * It renders nothing: it only keeps what the app gives it so that code and tests can read it back.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng center;
    private final double radius;

    public Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
