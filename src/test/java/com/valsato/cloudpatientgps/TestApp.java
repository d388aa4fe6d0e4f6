package com.valsato.cloudpatientgps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valsato.cloudpatientgps.activity.MainActivity;
import com.valsato.cloudpatientgps.activity.ShowMapActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInService;

/**
 * Runs the app as its users do: MainActivity first, against the stand-in service started here once
 * on a free port (or the one that -Dcloudpatient.server and -Dcloudpatient.certificate name).
 */
public final class TestApp {

    public static final String CIRCLE_EMAIL = "ana@example.com";
    public static final String CIRCLE_PASSWORD = "circulo1";
    public static final String CIRCLE_USER = "3f2b9c4e-8a1d-4e57-9b6c-2d7f0a1e5c93";
    public static final String POLYGON_EMAIL = "luis@example.com";
    public static final String POLYGON_PASSWORD = "poligono1";
    public static final String NO_ZONE_EMAIL = "marta@example.com";
    public static final String NO_ZONE_PASSWORD = "sinzona1";

    private static final Path SAMPLE = Paths.get("stubs/server/sample-data.txt");
    private static StandInService service;
    private static Path data;
    private static Path certificate;

    private TestApp() {}

    /** Starts the stand-in unless a server is already set, and puts back the sample data. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("cloudpatient.server") == null) {
            data = Files.createTempFile("stand-in", ".txt");
            certificate = Files.createTempFile("stand-in", ".pem");
            service = new StandInService(data, 0, certificate);
            System.setProperty("cloudpatient.certificate", certificate.toString());
            System.setProperty("cloudpatient.server", "https://localhost:" + service.getPort());
        }
        if (data != null) {
            Files.copy(SAMPLE, data, StandardCopyOption.REPLACE_EXISTING);
        }
        // The map screen keeps whether tracking runs, and its tracker, in static fields: a new
        // process starts with neither.
        Field tracking = ShowMapActivity.class.getDeclaredField("isbuttonLoc");
        tracking.setAccessible(true);
        tracking.set(null, false);
        Field tracker = ShowMapActivity.class.getDeclaredField("gps");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    /** The stand-in started here. */
    public static StandInService service() {
        assertNotNull("the stand-in is started by the tests", service);
        return service;
    }

    /** Stops the stand-in, runs the task, and starts the stand-in again on the same port. */
    public static void whileServiceIsDown(Runnable task) throws Exception {
        int port = service().getPort();
        service.stop();
        try {
            task.run();
        } finally {
            service = new StandInService(data, port, certificate);
        }
    }

    /** Replaces the stand-in's data: each line is one account. */
    public static void setData(String... lines) throws Exception {
        Files.write(data, String.join("\n", lines).getBytes("UTF-8"));
    }

    /** The line of the sample data that starts with the email. */
    public static String sampleLine(String email) throws Exception {
        for (String line : Files.readAllLines(SAMPLE)) {
            if (line.startsWith(email + ";")) return line;
        }
        throw new AssertionError(email);
    }

    /** Launches MainActivity from the launcher. */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the email and password and presses the sign-in button. */
    public static void signIn(MainActivity main, String email, String password) {
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) main.findViewById(R.id.editTextContrasena)).setText(password);
        main.findViewById(R.id.buttonInicial).performClick();
    }

    /** Signs in and opens the map screen that MainActivity starts. */
    public static ShowMapActivity signInToMap(String email, String password) {
        MainActivity main = launch();
        signIn(main, email, password);
        return open(ShowMapActivity.class, nextActivity(main));
    }

    /** Waits for the activity to start another one. */
    public static Intent nextActivity(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the value is there (non-null, not false): tasks run on threads. */
    public static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** Lets running tasks end and the main looper run what they posted. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
