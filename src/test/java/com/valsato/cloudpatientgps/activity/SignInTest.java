/*
 * Checks sign-in from MainActivity: the accepted account's id saved in the PreferenciasUsuario
 * preferences, the user and its zone written to the app's SQLite database, and the map screen
 * opened, along with the failure paths and the remembered session. Each test types into the real
 * form through TestApp and then reads the results straight from the database and the preferences
 * file, not through the screens.
 */
package com.valsato.cloudpatientgps.activity;

import static com.valsato.cloudpatientgps.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.valsato.cloudpatientgps.R;
import com.valsato.cloudpatientgps.TestApp;
import com.valsato.cloudpatientgps.sqlite.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (sign in), job 2 (download the active zone) and job 3 (remembered session). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Restores the sample accounts before each test, so accounts rewritten by another test do not
     * carry over.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /**
     * Opens the app's database through DatabaseHandler and turns each row into its column values
     * joined by single spaces; for example, a row with name Casa and radius 200 reads as Casa
     * 200.0 followed by the coordinates. The cursor and the database are closed before returning.
     */
    static List<String> rows(Context context, String sql) {
        SQLiteDatabase db = new DatabaseHandler(context).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // No space goes before the first column; a null column value is appended as the text
            // null.
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : " ").append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    /**
     * The app keeps the signed-in user's id, the active-zone flag and the caregiver's phone number
     * in this private preferences file.
     */
    static SharedPreferences userPreferences(Context context) {
        return context.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
    }

    /**
     * Jobs 1 and 2 on a known circle account: the form closes, the map screen opens, and the user,
     * its circle zone, the flag and the phone number are stored.
     */
    @Test
    public void knownAccountSignsInStoresTheUserAndItsCircleZoneAndOpensTheMap() {
        MainActivity main = launch();
        signIn(main, CIRCLE_EMAIL, CIRCLE_PASSWORD);

        Intent next = nextActivity(main);
        assertEquals(ShowMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(CIRCLE_USER, userPreferences(main).getString("idUsuario", null));
        assertEquals(List.of(CIRCLE_USER + " " + CIRCLE_EMAIL), rows(main, "SELECT user_guid, email FROM User"));
        // Job 2: the circle, its centre and the caregiver's phone from the stand-in's data
        assertEquals(List.of("Casa 200.0 40.416775 -3.703790"), rows(main,
                "SELECT z.name, c.radius, p.latitude, p.longitude FROM Zone z JOIN Circle c ON c.zone_id = z.id"
                        + " JOIN Point p ON p.id = c.point_id"));
        assertTrue(userPreferences(main).getBoolean("existeZonaActiva", false));
        assertEquals("600111222", userPreferences(main).getString("phoneNumber", null));
    }

    /**
     * A second sign-in must not duplicate rows: one user, one zone and one circle remain.
     */
    @Test
    public void signingInAgainKeepsOneUserRowAndOneZone() {
        MainActivity main = launch();
        signIn(main, CIRCLE_EMAIL, CIRCLE_PASSWORD);
        nextActivity(main);
        // Clearing the preferences keeps the next launch on the form instead of opening the map at
        // once.
        userPreferences(main).edit().clear().commit();

        MainActivity again = launch();
        signIn(again, CIRCLE_EMAIL, CIRCLE_PASSWORD);
        nextActivity(again);

        assertEquals(1, rows(again, "SELECT id FROM User").size());
        assertEquals(1, rows(again, "SELECT id FROM Zone").size());
        assertEquals(1, rows(again, "SELECT zone_id FROM Circle").size());
    }

    /**
     * The polygon's points are stored with order_point counting from 0 in the order the sample
     * lists them.
     */
    @Test
    public void polygonZoneIsStoredWithItsPointsInOrder() throws Exception {
        MainActivity main = launch();
        signIn(main, POLYGON_EMAIL, POLYGON_PASSWORD);
        nextActivity(main);

        assertEquals(List.of("Parque"), rows(main, "SELECT z.name FROM Zone z JOIN Polygon g ON g.zone_id = z.id"));
        List<String> expected = new ArrayList<String>();
        String[] line = sampleLine(POLYGON_EMAIL).split(";");
        String[] vertices = line[9].split(" ");
        // Each expected row is the index and the pair with its comma turned into a space, such as
        // 0 40.4150 -3.6850 for a first token 40.4150,-3.6850.
        for (int i = 0; i < vertices.length; i++) expected.add(i + " " + vertices[i].replace(',', ' '));
        assertEquals(expected, rows(main, "SELECT pp.order_point, p.latitude, p.longitude FROM PointPolygon pp"
                + " JOIN Point p ON p.id = pp.point_id ORDER BY pp.order_point"));
        assertEquals("600333444", userPreferences(main).getString("phoneNumber", null));
    }

    @Test
    public void accountWithNoZoneStoresNone() {
        MainActivity main = launch();
        signIn(main, NO_ZONE_EMAIL, NO_ZONE_PASSWORD);
        nextActivity(main);

        assertTrue(rows(main, "SELECT id FROM Zone").isEmpty());
        // A default of true makes this assertion pass only if false was actually stored.
        assertFalse(userPreferences(main).getBoolean("existeZonaActiva", true));
        assertNull(userPreferences(main).getString("phoneNumber", null));
    }

    /**
     * The sign-in is answered but the zone download after it fails.
     */
    @Test
    public void aZoneDownloadThatFailsEndsTheWaitAndSaysSo() throws Exception {
        MainActivity main = launch();
        signIn(main, CIRCLE_EMAIL, CIRCLE_PASSWORD);
        // The sign-in is answered; the main looper has not run, so the zone is not asked for yet.
        for (int i = 0; i < 400 && userPreferences(main).getString("idUsuario", null) == null; i++) Thread.sleep(25);

        // The service is stopped only once the user id has been saved, so only the zone request
        // fails; the wait ends when the progress dialog closes.
        whileServiceIsDown(() -> await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        assertTrue(ShadowToast.getTextOfLatestToast().contains("No se ha podido descargar la zona activa"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheErrorOnThePasswordField() {
        MainActivity main = launch();
        signIn(main, CIRCLE_EMAIL, "wrong");

        EditText password = (EditText) main.findViewById(R.id.editTextContrasena);
        // await treats a null error as not ready, so it returns once the field error has been set.
        await(() -> password.getError());
        assertEquals(main.getString(R.string.error_incorrect_password), password.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(userPreferences(main).getString("idUsuario", null));
        assertTrue(rows(main, "SELECT id FROM User").isEmpty());
    }

    @Test
    public void emptyEmailShowsFieldRequiredAndSendsNothing() {
        MainActivity main = launch();
        signIn(main, "", CIRCLE_PASSWORD);
        settle();

        EditText email = (EditText) main.findViewById(R.id.editTextEmail);
        assertEquals(main.getString(R.string.error_field_required), email.getError().toString());
        // Only the email field gets an error; the password field has none.
        assertNull(((EditText) main.findViewById(R.id.editTextContrasena)).getError());
        // No dialog at all shows that no request was started.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(rows(main, "SELECT id FROM User").isEmpty());
    }

    @Test
    public void rememberedSessionOpensTheMapAtOnce() {
        // The id is written through the context of an unstarted MainActivity, so it is already
        // saved when the launch below starts the real one.
        userPreferences(Robolectric.buildActivity(MainActivity.class).get().getApplicationContext())
                .edit().putString("idUsuario", CIRCLE_USER).commit();

        MainActivity main = launch();

        // The map screen starts straight from the launch, with no typing and no wait for the
        // service.
        assertEquals(ShowMapActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
