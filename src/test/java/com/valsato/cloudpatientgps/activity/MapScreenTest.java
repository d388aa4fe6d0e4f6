/*
 * Drives the map screen the way a user reaches it. Each test signs in through MainActivity against
 * the service that TestApp starts, opens the ShowMapActivity the sign-in launches, then checks
 * what was drawn, the zone name, the map type, the location tracker and the local database.
 * Requests run on other threads, so results are read only after TestApp.await or settle has idled
 * the main looper until they are posted. Because TestApp.start runs before every test, each test
 * begins from the sample accounts with tracking off and no tracker kept in the map screen's static
 * fields.
 */
package com.valsato.cloudpatientgps.activity;

import static com.valsato.cloudpatientgps.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.valsato.cloudpatientgps.R;
import com.valsato.cloudpatientgps.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 (show the zone), 5 (update it), 6 (settings) and 7 (sign out), from the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Runs before every test so a tracker or rewritten account data left by an earlier test cannot
     * change the next one.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /**
     * The fragment is found by its layout id; its map gives the shapes, camera and map type, and
     * its view gives the visibility the tests check.
     */
    static SupportMapFragment mapFragment(ShowMapActivity map) {
        return (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * The zone name is read from the screen's text view, which the no-zone test expects to read
     * Ninguna.
     */
    static String zoneName(ShowMapActivity map) {
        return ((TextView) map.findViewById(R.id.showDataTextView)).getText().toString();
    }

    /**
     * Builds the expected polygon from the sample data: field 9 of the account's line holds
     * space-separated latitude,longitude pairs, kept in file order so the list can be compared
     * with the drawn polygon's points.
     */
    static List<LatLng> sampleVertices(String email) throws Exception {
        List<LatLng> vertices = new ArrayList<LatLng>();
        for (String v : sampleLine(email).split(";")[9].split(" ")) {
            // Each pair is split on its comma twice, once per coordinate, so a token such as
            // 40.4150,-3.6850 gives LatLng(40.4150, -3.6850).
            vertices.add(new LatLng(Double.parseDouble(v.split(",")[0]), Double.parseDouble(v.split(",")[1])));
        }
        return vertices;
    }

    /**
     * Job 4 for a circle account: one circle at the stored centre with a 200 metre radius, no
     * polygon, the camera on that centre, the normal map type and a visible map.
     */
    @Test
    public void circleZoneIsNamedDrawnAndCentred() {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        GoogleMap googleMap = mapFragment(map).getMap();

        assertEquals("Casa", zoneName(map));
        assertEquals(1, googleMap.getCircles().size());
        Circle circle = googleMap.getCircles().get(0);
        assertEquals(new LatLng(40.416775, -3.703790), circle.getCenter());
        assertEquals(200, circle.getRadius(), 0);
        assertTrue(googleMap.getPolygons().isEmpty());
        assertEquals(circle.getCenter(), googleMap.getCameraPosition().target);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
        assertEquals(View.VISIBLE, mapFragment(map).getView().getVisibility());
    }

    @Test
    public void polygonZoneIsDrawnWithItsPointsInOrderOnTheChosenMapType() throws Exception {
        // The map type preference is written through a first MainActivity before sign-in, so the
        // map screen finds it when it starts; the value 3 is expected to give the satellite type.
        PreferenceManager.getDefaultSharedPreferences(launch()).edit().putString("downloadType", "3").commit();
        ShowMapActivity map = signInToMap(POLYGON_EMAIL, POLYGON_PASSWORD);
        GoogleMap googleMap = mapFragment(map).getMap();

        assertEquals("Parque", zoneName(map));
        assertTrue(googleMap.getCircles().isEmpty());
        assertEquals(1, googleMap.getPolygons().size());
        List<LatLng> vertices = sampleVertices(POLYGON_EMAIL);
        assertEquals(vertices, googleMap.getPolygons().get(0).getPoints());
        // The camera goes to the first vertex of the polygon.
        assertEquals(vertices.get(0), googleMap.getCameraPosition().target);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
    }

    /**
     * With no zone the map fragment stays in place but its view is made invisible, so visibility
     * is what is checked.
     */
    @Test
    public void withNoZoneTheNameIsNingunaAndTheMapIsHidden() {
        ShowMapActivity map = signInToMap(NO_ZONE_EMAIL, NO_ZONE_PASSWORD);

        assertEquals("Ninguna", zoneName(map));
        assertEquals(View.INVISIBLE, mapFragment(map).getView().getVisibility());
    }

    /**
     * Job 5: the service's data is rewritten after sign-in and the update button pressed twice,
     * first moving the account to the polygon zone and then to no zone at all.
     */
    @Test
    public void updateReplacesTheZoneWithTheOneTheServiceNowHolds() throws Exception {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        GoogleMap googleMap = mapFragment(map).getMap();
        // The caregiver moves the circle account to the polygon zone.
        String[] circle = sampleLine(CIRCLE_EMAIL).split(";");
        String[] polygon = sampleLine(POLYGON_EMAIL).split(";");
        // The new line keeps the circle account's first three fields and appends the polygon
        // account's fields from index 3 on; setData replaces the whole file, so this is the only
        // account left.
        setData(circle[0] + ";" + circle[1] + ";" + circle[2] + ";" + String.join(";",
                java.util.Arrays.copyOfRange(polygon, 3, polygon.length)));

        map.findViewById(R.id.buttonUpdate).performClick();

        // The update runs off the main thread, so the test waits for the new name before it looks
        // at the map.
        await(() -> zoneName(map).equals("Parque"));
        assertTrue(googleMap.getCircles().isEmpty());
        assertEquals(sampleVertices(POLYGON_EMAIL), googleMap.getPolygons().get(0).getPoints());
        assertEquals(View.VISIBLE, mapFragment(map).getView().getVisibility());
        // A single Zone row shows the old zone was replaced, not kept alongside the new one.
        assertEquals(1, SignInTest.rows(map, "SELECT id FROM Zone").size());

        // Now the service reports no zone: the map hides.
        setData(circle[0] + ";" + circle[1] + ";" + circle[2]);
        // With only the first three fields left, the service now reports no zone for this account.
        map.findViewById(R.id.buttonUpdate).performClick();

        await(() -> zoneName(map).equals("Ninguna"));
        assertEquals(View.INVISIBLE, mapFragment(map).getView().getVisibility());
        // The Zone table must be emptied as well; hiding the map alone does not pass.
        assertTrue(SignInTest.rows(map, "SELECT id FROM Zone").isEmpty());
    }

    /**
     * With no active network the update is refused before any request: only a toast appears and
     * the circle zone stays drawn.
     */
    @Test
    public void updateOfflineOnlyShowsTheToast() {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        // A null active network makes Connection.isOnline return false, since it needs a network
        // that is both present and connected.
        shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        map.findViewById(R.id.buttonUpdate).performClick();
        // There is no new value to wait for here, so settle gives any task the click might start
        // time to post its results.
        settle();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("asegúrese de que está conectado"));
        assertEquals("Casa", zoneName(map));
        assertEquals(1, mapFragment(map).getMap().getCircles().size());
    }

    /**
     * An update that fails must close the progress dialog, show the error toast and leave the
     * drawn zone and its name as they were.
     */
    @Test
    public void anUpdateThatFailsEndsTheWaitSaysSoAndKeepsTheZone() throws Exception {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        // The click and the wait both happen while the service is stopped, so the request fails;
        // the service is started again on the same port afterwards.
        whileServiceIsDown(() -> {
            map.findViewById(R.id.buttonUpdate).performClick();
            // The latest dialog is the progress dialog the click opened; its closing marks the end
            // of the failed update.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });

        assertTrue(ShadowToast.getTextOfLatestToast().contains("No se ha podido actualizar la zona"));
        assertEquals("Casa", zoneName(map));
        assertEquals(1, mapFragment(map).getMap().getCircles().size());
    }

    /**
     * Job 6: tracking is started, the settings screen is opened for a result, the map type and
     * tracking interval are changed, and the result is handed back to the map screen.
     */
    @Test
    public void settingsChangeTheMapTypeAndResetTheTracker() {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        map.findViewById(R.id.buttonLocation).performClick();
        map.findViewById(R.id.buttonSettings).performClick();
        // The settings screen must be started for a result, because the map screen applies the
        // changes only when that result is received.
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), request.intent.getComponent().getClassName());

        SettingActivity settings = open(SettingActivity.class, request.intent);
        // Lets the preference fragment be added before it is looked up by the content id.
        settle();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[] {"notification", "vibration", "sound", "time", "timeR"}) {
            assertTrue(key, screen.findPreference(key) != null);
        }
        ListPreference mapType = (ListPreference) screen.findPreference("downloadType");
        assertEquals(4, mapType.getEntryValues().length);
        // The value 2 is expected to give the hybrid map type checked below.
        mapType.setValue("2");
        // The interval is written straight into shared preferences; 10 is expected to become a
        // 10000 ms GPS request interval.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("time", "10").commit();
        // The home menu item must finish the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);

        assertTrue(settings.isFinishing());
        // Robolectric does not deliver the result on its own, so the code and intent the settings
        // screen set are passed to the map screen here.
        shadowOf(map).receiveResult(request.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapFragment(map).getMap().getMapType());
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // One listener after the result shows the tracker was restarted rather than a second one
        // added beside it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        assertEquals(10000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    /**
     * Job 7: signing out while tracking removes the location listener, empties the user
     * preferences, finishes the map screen and opens an empty sign-in form.
     */
    @Test
    public void signOutStopsTrackingClearsTheUserAndShowsTheForm() {
        ShowMapActivity map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        map.findViewById(R.id.buttonLocation).performClick();
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

        map.findViewById(R.id.buttonCloseS).performClick();

        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertTrue(SignInTest.userPreferences(map).getAll().isEmpty());
        assertTrue(map.isFinishing());
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        assertEquals("", ((EditText) main.findViewById(R.id.editTextEmail)).getText().toString());
        // With the user id gone from the preferences, MainActivity stays on the form instead of
        // moving on to the map.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Opening the app again shows the form, not the map.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    /**
     * Recreating the screen while tracking, as a rotation does, must keep the running tracker: an
     * update on the new instance leaves one listener, and signing out from it removes that
     * listener.
     */
    @Test
    public void aMapScreenRecreatedWhileTrackingUpdatesAndStopsTheTracking() {
        MainActivity main = launch();
        signIn(main, CIRCLE_EMAIL, CIRCLE_PASSWORD);
        ActivityController<ShowMapActivity> screen =
                Robolectric.buildActivity(ShowMapActivity.class, nextActivity(main)).setup();
        screen.get().findViewById(R.id.buttonLocation).performClick();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

        ShowMapActivity rotated = screen.recreate().get();
        rotated.findViewById(R.id.buttonUpdate).performClick();
        // The dialog is captured before waiting, so the wait follows the dialog of this update.
        Dialog updating = ShadowDialog.getLatestDialog();
        await(() -> !updating.isShowing());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        rotated.findViewById(R.id.buttonCloseS).performClick();

        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertTrue(rotated.isFinishing());
    }
}
