/*
 * Robolectric tests that sign in to the map screen, press the location button and push simulated
 * GPS fixes through the shadow LocationManager, then check the camera, the SMS, notification,
 * toast and vibration alerts, the PointUser table and the route bodies the service received. The
 * startTracking helper fills the map and locationManager fields that every other helper reads, so
 * it runs first in each tracking test. Preferences and service data are changed before tracking
 * starts. fix waits for each online upload to land before returning, and assertAlert clears every
 * channel it checks, so each check sees only the effects of the latest fix.
 */
package com.valsato.cloudpatientgps.gps;

import static com.valsato.cloudpatientgps.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valsato.cloudpatientgps.R;
import com.valsato.cloudpatientgps.TestApp;
import com.valsato.cloudpatientgps.activity.ShowMapActivity;
import com.valsato.cloudpatientgps.connectivity.Connection;
import com.valsato.cloudpatientgps.sqlite.DatabaseHandler;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpZone;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 (track the position), 9 (zone alerts) and 10 (record and upload the route). */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private ShowMapActivity map;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Robolectric has no SMS service, which divideMessage asks for the subscription to use.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    /**
     * Clicking buttonLocation is what registers the location listener, and the two fields set here
     * are read by fix, deliver, storedPoints, goOffline and assertAlert.
     */
    private void startTracking(String email, String password) {
        map = signInToMap(email, password);
        locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        map.findViewById(R.id.buttonLocation).performClick();
    }

    /** A fix; online, the route upload it starts is awaited, so that fixes do not overlap. */
    private void fix(double latitude, double longitude) {
        // The count is taken before the fix is delivered, so the wait below ends only when this
        // fix's own upload has arrived, not an earlier one.
        int routes = service().getRoutes().size();
        deliver(latitude, longitude);
        // Offline, no route body can reach the service and the count could not grow, so the wait
        // is made only when online.
        if (Connection.isOnline(map)) await(() -> service().getRoutes().size() > routes);
        settle();
    }

    /** A fix ten seconds after the last one. */
    private void deliver(double latitude, double longitude) {
        // Advancing the main looper by 10 seconds spaces the fixes well beyond the 3000 ms
        // interval checked in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        settle();
    }

    private GoogleMap googleMap() {
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * A new DatabaseHandler is opened for each call and the cursor is closed, so the count
     * reflects the table at that moment.
     */
    private int storedPoints() {
        android.database.Cursor c = new DatabaseHandler(map).getReadableDatabase()
                .rawQuery("SELECT point_id FROM PointUser", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void goOffline() {
        // With no active network, the offline test expects no route to reach the service and the
        // points to stay stored.
        shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Checks what the last fix sent (an SMS starting with text, or none) and clears it; returns its parts. */
    private List<String> assertAlert(String phone, String text, boolean notified, boolean vibrated) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        // A null text means the last fix must have sent no SMS at all; otherwise the parts are
        // joined, because a long alert arrives split into several parts.
        if (text == null) {
            assertNull(sent);
        } else {
            String whole = String.join("", sent.getParts());
            assertEquals(phone, sent.getDestinationAddress());
            assertTrue(whole, whole.startsWith(text));
            assertTrue(whole.contains(".Fecha:"));
        }
        // Each channel is cleared after it is checked, so the next call sees only what the next
        // fix produced.
        sms.clearLastSentMultipartTextMessageParams();
        NotificationManager notifications = (NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notified alert means exactly one notification that carries a sound and exactly one
        // toast; a silent one means none of either.
        assertEquals(notified ? 1 : 0, shadowOf(notifications).size());
        if (notified) assertTrue(shadowOf(notifications).getAllNotifications().get(0).sound != null);
        notifications.cancelAll();
        assertEquals(notified ? 1 : 0, ShadowToast.shownToastCount());
        ShadowToast.reset();
        Vibrator vibrator = (Vibrator) map.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(vibrated, shadowOf(vibrator).isVibrating());
        vibrator.cancel();
        return sent == null ? null : sent.getParts();
    }

    @Test
    public void trackingRegistersAndEachFixMovesTheCamera() {
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        // A single click registers exactly one listener, asking for GPS updates every 3000 ms or 5
        // m.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        android.location.LocationRequest request =
                shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        assertEquals(3000, request.getIntervalMillis());
        assertEquals(5, request.getMinUpdateDistanceMeters(), 0);
        fix(40.4170, -3.7040);
        // The stub LatLng.equals compares both doubles exactly, so the camera target must be the
        // fix's coordinates unchanged.
        assertEquals(new LatLng(40.4170, -3.7040), googleMap().getCameraPosition().target);
        assertTrue(googleMap().isMyLocationEnabled());
        fix(40.4172, -3.7036);
        assertEquals(new LatLng(40.4172, -3.7036), googleMap().getCameraPosition().target);
    }

    @Test
    public void withNoProviderTheGpsSettingsDialogShowsAndNothingRegisters() {
        map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled, which is the case where the click must show the settings
        // dialog instead of registering a listener.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        map.findViewById(R.id.buttonLocation).performClick();

        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ajustes GPS", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click posted by the positive button, after which the location source
        // settings screen has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingAndReenteringTheCircleZoneEachSendOneAlert() {
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        // The first fix is inside the circle and sends nothing. The move to 40.4200 crosses out
        // and sends one alert whose position prints as 40.42, dropping trailing zeros. The next
        // outside fix sends no repeat. Coming back inside sends one "Dentro" alert.
        fix(40.4170, -3.7040);
        assertAlert(null, null, false, false);
        fix(40.4200, -3.7040);
        assertAlert("600111222", "Fuera de zona segura: Casa.Posic.:( 40.42, -3.704)", true, true);
        fix(40.4205, -3.7045);
        assertAlert(null, null, false, false);
        fix(40.4168, -3.7035);
        assertAlert("600111222", "Dentro de zona segura: Casa", true, true);
    }

    @Test
    public void startingOutsideThePolygonZoneAlertsAtOnceAndComingBackAlertsAgain() {
        startTracking(POLYGON_EMAIL, POLYGON_PASSWORD);

        // The first fix is already outside the polygon and alerts at once, unlike the circle test,
        // whose first fix inside is silent. The third fix, still inside, repeats nothing.
        fix(40.4190, -3.6836);
        assertAlert("600333444", "Fuera de zona segura: Parque", true, true);
        fix(40.4161, -3.6836);
        assertAlert("600333444", "Dentro de zona segura: Parque", true, true);
        fix(40.4163, -3.6838);
        assertAlert(null, null, false, false);
    }

    @Test
    public void anAlertLongerThanOneSmsIsSentWholeInParts() throws Exception {
        // Field 5 of a data line is the zone name, as StandInService.Account.read shows. A long
        // name pushes the alert past one SMS.
        String[] line = sampleLine(CIRCLE_EMAIL).split(";");
        line[5] = "Residencia de mayores San José, jardín de la entrada norte";
        setData(String.join(";", line));
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        fix(40.4200, -3.7040);

        // The expected prefix runs through the name, the position and ".Fecha:", so the joined
        // parts must rebuild the whole text in order.
        List<String> parts = assertAlert("600111222",
                "Fuera de zona segura: " + line[5] + ".Posic.:( 40.42, -3.704).Fecha:", true, true);
        assertTrue(parts.size() > 1);
    }

    @Test
    public void notificationAndVibrationSettingsSilenceThemButNotTheSms() {
        // The preferences are written through launch() before tracking starts, so the alert path
        // reads notification and vibration both off.
        PreferenceManager.getDefaultSharedPreferences(launch()).edit()
                .putBoolean("notification", false).putBoolean("vibration", false).commit();
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        fix(40.4200, -3.7040);
        assertAlert("600111222", "Fuera de zona segura: Casa", false, false);
    }

    @Test
    public void eachFixIsUploadedAsTheRouteAndThenDeleted() throws Exception {
        // The service lists routes oldest first, so index before is the first route this test
        // causes.
        int before = service().getRoutes().size();
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        fix(40.4170, -3.7040);

        JSONObject route = new JSONObject(service().getRoutes().get(before));
        assertEquals(CIRCLE_USER, route.getString("idUsuario"));
        assertEquals(20, route.getInt("numberPoints"));
        JSONObject point = route.getJSONArray("list").getJSONObject(0);
        assertEquals(40.4170, point.getDouble("latitude"), 0);
        assertEquals(-3.7040, point.getDouble("longitude"), 0);
        // The point date is sent as day/month/year with a 24-hour time, for example 16/12/2026
        // 10:00:00.
        assertTrue(point.getString("date").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The stored point is deleted after the upload succeeds. That can happen after the route
        // is received, so it is awaited.
        await(() -> storedPoints() == 0);
    }

    @Test
    public void offlinePointsStayAndOnlyTheRouteWindowIsKept() {
        PreferenceManager.getDefaultSharedPreferences(launch()).edit()
                .putString("time", "3").putString("timeR", "6").commit();
        int before = service().getRoutes().size();
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        goOffline();

        fix(40.4170, -3.7040);
        fix(40.4171, -3.7041);
        assertEquals(2, storedPoints());
        // With two points already stored, this third fix keeps 2 and adds one, giving 3. The
        // fourth again trims to 2 and adds one, so the count stays at 3.
        fix(40.4172, -3.7042);
        fix(40.4173, -3.7043);
        // floor(6 / 3) = 2 points are kept before each new one is stored.
        assertEquals(3, storedPoints());
        // No route was sent while offline, so the service's count is unchanged.
        assertEquals(before, service().getRoutes().size());
    }

    @Test
    public void aRefusedRouteKeepsThePoints() throws Exception {
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        // The service no longer knows the user: it answers createdRoute false.
        setData(sampleLine(POLYGON_EMAIL));

        fix(40.4170, -3.7040);

        // A refused route leaves the single point stored.
        assertEquals(1, storedPoints());
    }

    @Test
    public void aLongStoredRouteIsReadWhole() throws Exception {
        map = signInToMap(CIRCLE_EMAIL, CIRCLE_PASSWORD);
        // More points than one cursor window holds, as a long time offline leaves.
        SQLiteDatabase db = new DatabaseHandler(map).getWritableDatabase();
        db.beginTransaction();
        db.execSQL("INSERT INTO Point (point_guid, latitude, longitude) VALUES ('p', '40.417', '-3.704')");
        SQLiteStatement insert = db.compileStatement("INSERT INTO PointUser (date, user_id, point_id)"
                + " SELECT ?, u.id, p.id FROM User u, Point p WHERE p.point_guid = 'p'");
        insert.bindString(1, "2026-12-16 10:00:00");
        // All 40000 rows go in inside one transaction, which endTransaction commits because
        // setTransactionSuccessful was called first.
        for (int i = 0; i < 40000; i++) insert.executeInsert();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        assertEquals(40000, DatabaseOpZone.getDataPointUserDB(CIRCLE_USER).size());
    }

    @Test
    public void anUnreachableServiceKeepsThePoints() throws Exception {
        startTracking(CIRCLE_EMAIL, CIRCLE_PASSWORD);

        // deliver is used instead of fix, because fix would wait online for a route count that
        // cannot grow while the service is down.
        whileServiceIsDown(() -> {
            deliver(40.4170, -3.7040);
            settle();
        });

        assertEquals(1, storedPoints());
    }
}
