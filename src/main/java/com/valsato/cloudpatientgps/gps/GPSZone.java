package com.valsato.cloudpatientgps.gps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.valsato.cloudpatientgps.util.CustomZone;

import java.util.List;

public class GPSZone {

	/**
	 * Boundary is inclusive: a distance equal to the radius counts as inside. distanceTo is in
	 * meters, so the radius is read as meters.
	 */
	private static boolean CircleLocation(double latLoc, double lngLoc,
			double radius, double latCircle, double lngCircle) {
		boolean inside = false;

		Location circleLocation = new Location("");
		circleLocation.setLatitude(latCircle);
		circleLocation.setLongitude(lngCircle);

		Location ubicationLocation = new Location("");
		ubicationLocation.setLatitude(latLoc);
		ubicationLocation.setLongitude(lngLoc);

		System.out.println("Lat ubication = " + latLoc);
		System.out.println("Long ubication = " + lngLoc);
		System.out.println("Lat circle = " + latCircle);
		System.out.println("Long circle = " + lngCircle);

		double distanceInMeters = circleLocation.distanceTo(ubicationLocation);

		System.out.println("Distance = " + distanceInMeters);
		System.out.println("Radius = " + radius);

		if (distanceInMeters > radius) {
			inside = false;
		} else {
			inside = true;
		}

		System.out.println("inside = " + inside);

		return inside;
	}

	private static boolean PolygonLocation(double latLoc, double lngLoc,
			Polygon polygon) {

		boolean inside = false;
		List<LatLng> listPolygon = polygon.getPoints();
		int intersectCount = 0;
		// Only consecutive pairs are tested, so the closing edge counts only if the point list
		// ends with its first vertex.
		for (int j = 0; j < listPolygon.size() - 1; j++) {
			if (rayCastIntersect(latLoc, lngLoc, listPolygon.get(j),
					listPolygon.get(j + 1))) {
				intersectCount++;
			}
		}
		System.out.println("intersectCoun = " + intersectCount);

		// Even-odd rule: an odd number of crossings means inside.
		if (((intersectCount % 2) == 1)) { // odd = inside, even = outside;
			inside = true;
		} else {
			inside = false;
		}

		System.out.println("inside = " + inside);

		return inside;
	}

	/*
	 * Checks whether a ray cast from the location towards increasing
	 * longitude crosses the edge between the two vertices.
	 */
	private static boolean rayCastIntersect(double latLoc, double lngLoc,
			LatLng vertA, LatLng vertB) {

		double latVertA = vertA.latitude;
		double latVertB = vertB.latitude;
		double lngVertA = vertA.longitude;
		double lngVertB = vertB.longitude;

		// Edges wholly north, wholly south or wholly west of the point cannot cross the eastward
		// ray.
		if (latVertA > latLoc && latVertB > latLoc) {
			return false;
		}
		if (latVertA < latLoc && latVertB < latLoc) {
			return false;
		}
		if (lngVertA < lngLoc && lngVertB < lngLoc) {
			return false;
		}

		// An edge along a meridian crosses at its own longitude; the slope below would divide by
		// zero.
		if (lngVertA == lngVertB) {
			return lngVertA > lngLoc;
		}

		// The edge's crossing longitude at latLoc is taken from its line. With A=(0,0), B=(2,2)
		// and the point at lat 1, lng 0.5: m = 1, bee = 0, x = 1 > 0.5, so it crosses.
		double m = (latVertA - latVertB) / (lngVertA - lngVertB);
		double bee = (-lngVertA) * m + latVertA;
		double x = (latLoc - bee) / m;
		return x > lngLoc;
	}

	/**
	 * Method to find out if coordinates latitude, longitude are inside a
	 * CustomZone.
	 * 
	 * @param customZone
	 *            CustomZone is the zone selected by user.
	 * @param polygon
	 *            Polygon is the zone selected by user converted into a polygon.
	 * @param latLoc
	 *            latLoc is the latitude of location to compare.
	 * @param lngLoc
	 *            lngLoc is the longitude of location to compare.
	 * @return boolean indicating if coordinates latitude, longitude are inside
	 *         a zone.
	 */
	public static boolean zoneIsInside(CustomZone customZone, Polygon polygon,
			double latLoc, double lngLoc) {

		boolean isInside = false;

		double radius = customZone.getRadius();
		// A radius of exactly 0 selects the polygon test; any other value, negative included, uses
		// the circle.
		if (radius == 0) { // Polygon Zone
			isInside = PolygonLocation(latLoc, lngLoc, polygon);
		} else { // Circle Zone
			isInside = CircleLocation(latLoc, lngLoc, radius,
					customZone.getLatitude(), customZone.getLongitude());
		}

		return isInside;
	}
}
