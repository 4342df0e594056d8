/*
 * Stand-in for the Android host (launcher and device) for the README's start command: it starts the
 * backend stand-in, finds the launcher activity in the app's manifest, builds it in Robolectric with
 * the location permission granted, idles the main looper (with real time for the network) until the
 * main screen shows, prints what the screen shows and ends. Tests reuse its static helpers.
 */
package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        try {
            Activity activity = launch();
            System.out.println(describe(activity));
            final Activity[] current = {activity};
            idleUntil(() -> {
                current[0] = follow(current[0]);
                return current[0].getClass().getSimpleName().equals("MainActivity") && visibleFragments(current[0]).size() > 0;
            }, 30000);
            idle(1500);
            System.out.println(describe(current[0]));
        } finally {
            backend.stop();
        }
    }

    /** Starts the app the way the launcher does: the MAIN/LAUNCHER activity of the manifest. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return build(launcher);
    }

    /** The activities built so far, so that a test can close them. */
    public static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** The activity that {@code activity} started last, built and shown, or {@code activity} itself. */
    public static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
            return activity;
        try {
            return build(next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for {@code millis} of app time, letting network replies arrive. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Idles the main looper until {@code done} holds; false when {@code timeoutMillis} ran out. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean())
                return true;
            sleep(30);
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static List<Fragment> visibleFragments(Activity activity) {
        List<Fragment> visible = new ArrayList<>();
        if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null)
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (f != null && f.isVisible())
                    visible.add(f);
        return visible;
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || !view.isShown())
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== ").append(activity.getClass().getSimpleName());
        for (Fragment f : visibleFragments(activity))
            sb.append(" / ").append(f.getClass().getSimpleName());
        sb.append('\n');
        for (String text : texts(activity.getWindow().getDecorView()))
            sb.append("  ").append(text.replace('\n', ' ')).append('\n');
        return sb.toString();
    }
}
