package ae.selriria;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as it is joined: the backend stand-in serves on this machine, the app starts from
 * its launcher activity and the tests go through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Seed accounts of the backend stand-in. */
    protected static final String AISHA = "aisha@selriria.test", AISHA_PASS = "Aisha#2024";
    protected static final String OMAR = "omar@selriria.test", OMAR_PASS = "Omar#2024";
    protected static final String LINA = "lina@selriria.test", LINA_PASS = "Lina#2024";

    protected Backend backend;
    protected MainActivity main;

    @Before
    public void startBackend() {
        // Each test starts its own backend and stopAll stops it, so tests never share server state
        // on the default port.
        backend = Backend.start(Backend.DEFAULT_PORT);
    }

    @After
    public void stopAll() {
        // Every activity the host started is torn down. One that already finished throws, and that
        // is ignored so the rest, and the backend, still get stopped.
        for (ActivityController<? extends Activity> controller : AppHost.started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Cleared so the next test starts with no leftover controllers.
        AppHost.started.clear();
        backend.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher activity and follows it to the main screen. */
    protected MainActivity startApp() {
        // An array because the lambda can't assign a local. It holds the activity reached so far.
        final Activity[] current = new Activity[1];
        try {
            current[0] = AppHost.launch();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // follow moves on to the activity the current one started. The wait ends once that is
        // MainActivity with a visible fragment, or after 30 seconds.
        assertTrue("main screen shown", until(() -> (current[0] = AppHost.follow(current[0])) instanceof MainActivity
                && !AppHost.visibleFragments(current[0]).isEmpty()));
        main = (MainActivity) current[0];
        // Lets the first screen finish loading before the test acts on it.
        idle(1000);
        return main;
    }

    /** Starts the app with a login stored on the device, as after an earlier session. */
    protected MainActivity startLoggedIn(String user, String password) {
        // The login is stored before launch, so the app starts as logged in.
        App.init(context());
        App.setIsLogged(true);
        App.setUserName(user);
        App.setPassword(password, context());
        return startApp();
    }

    /** Moves the cover-flow menu to a position (InstaMenu values) and waits for its screen. */
    protected void menu(int position) {
        main.moveToMenuItem(position);
        idle(800);
    }

    /** The fragment of that type on screen, waiting for it to show; null when it never does. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(final Class<T> type) {
        // Lets the lambda hand out the match. It stays null if nothing shows within the wait.
        final Object[] found = new Object[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.isVisible()) {
                    found[0] = f;
                    return true;
                }
            return false;
        });
        // The result of until is not checked here; callers check for null instead.
        return (T) found[0];
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Fragment fragment, int id) {
        // Throws a NullPointerException while the fragment has no view, so call it only after
        // shown.
        return (T) fragment.getView().findViewById(id);
    }

    /** Puts the device at a position, as its GPS would. */
    protected void setLocation(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos()); // fixes closer than the request's interval are dropped
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        idle(300);
    }

    /** Sends a request to the backend as another client would, and gives its reply. */
    protected JsonElement post(String endpoint, String json) {
        try {
            // setDoOutput(true) makes HttpURLConnection send a POST. No content type is set.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // IO errors become unchecked so tests need not declare them.
            throw new IllegalStateException(e);
        }
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void idle(long millis) {
        AppHost.idle(millis);
    }

    protected boolean until(BooleanSupplier done) {
        // Idles up to 30 seconds and returns false on timeout instead of failing.
        return AppHost.idleUntil(done, 30000);
    }
}
