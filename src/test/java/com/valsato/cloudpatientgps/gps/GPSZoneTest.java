/*
 * Checks GPSZone.zoneIsInside for both zone shapes: a circle, given as a CustomZone centre and
 * radius with no polygon, and a polygon, given as a map Polygon.
 */
package com.valsato.cloudpatientgps.gps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valsato.cloudpatientgps.util.CustomZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The zone-boundary rules that the alerts of job 9 rest on. */
@RunWith(RobolectricTestRunner.class)
public class GPSZoneTest {

    /**
     * The radius is set to the measured distance from the centre to the point, so the point lies
     * exactly on the edge; 0.01 metres less puts it just outside, which shows that the edge counts
     * as inside.
     */
    @Test
    public void aPointOnTheCircleEdgeCountsInsideAndJustBeyondItOutside() {
        Location centre = new Location("");
        centre.setLatitude(40.416775);
        centre.setLongitude(-3.703790);
        Location point = new Location("");
        point.setLatitude(40.4185);
        point.setLongitude(-3.7030);
        double distance = centre.distanceTo(point);

        // Only the fourth argument, the radius, differs between the two zones.
        CustomZone onEdge = new CustomZone(true, 1, "Casa", distance, 40.416775, -3.703790, null);
        CustomZone smaller = new CustomZone(true, 1, "Casa", distance - 0.01, 40.416775, -3.703790, null);

        assertTrue(GPSZone.zoneIsInside(onEdge, null, 40.4185, -3.7030));
        assertFalse(GPSZone.zoneIsInside(smaller, null, 40.4185, -3.7030));
    }

    @Test
    public void aPolygonZoneHasAnInsideAndAnOutside() {
        // The first vertex is repeated at the end, so the ring is closed.
        Polygon polygon = new GoogleMap().addPolygon(new PolygonOptions()
                .add(new LatLng(40.4150, -3.6850)).add(new LatLng(40.4152, -3.6820))
                .add(new LatLng(40.4172, -3.6822)).add(new LatLng(40.4170, -3.6852))
                .add(new LatLng(40.4150, -3.6850)));
        // The radius and centre are zero here because the polygon argument gives the shape.
        CustomZone zone = new CustomZone(true, 1, "Parque", 0, 0, 0, null);

        // The first point lies among the vertices; the second is north of every vertex and the
        // third is east of every vertex.
        assertTrue(GPSZone.zoneIsInside(zone, polygon, 40.4161, -3.6836));
        assertFalse(GPSZone.zoneIsInside(zone, polygon, 40.4190, -3.6836));
        assertFalse(GPSZone.zoneIsInside(zone, polygon, 40.4161, -3.6800));

        // Edges along meridians (the same longitude at both ends) count too.
        Polygon square = new GoogleMap().addPolygon(new PolygonOptions()
                .add(new LatLng(40.4150, -3.6850)).add(new LatLng(40.4150, -3.6820))
                .add(new LatLng(40.4170, -3.6820)).add(new LatLng(40.4170, -3.6850))
                .add(new LatLng(40.4150, -3.6850)));
        // Both points share the same latitude; the point at -3.6870 is west of the square's
        // western edge.
        assertTrue(GPSZone.zoneIsInside(zone, square, 40.4161, -3.6836));
        assertFalse(GPSZone.zoneIsInside(zone, square, 40.4161, -3.6870));
    }
}
