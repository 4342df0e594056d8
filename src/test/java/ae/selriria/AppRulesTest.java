/*
 * Checks three App rules: how far into the past a start time may go (checkAllowPastTime), the
 * dialog and settings hand-off that getGPSInfo gives when location is off, and the permission
 * request a fresh MainActivity makes after location was refused. The time test pins Joda's clock
 * through DateTimeUtils and restores the system clock in finally, because that clock is
 * process-wide and would leak into later tests. The other two tests start the app through
 * AppTestBase and let it run with idle.
 */
package ae.selriria;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import ae.selriria.utils.InstaAlertDialog;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppRulesTest extends AppTestBase {

    @Test
    public void pastTimeIsAllowedFromTheStartOfTheCurrentHalfHour() {
        DateTime now = new DateTime(2030, 3, 4, 10, 10);
        // Fixes the clock at 10:10, so the current half hour began at 10:00.
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        try {
            // 10:00 is the start of the half hour and passes, while 9:59 is a minute before it and
            // fails.
            assertTrue(App.checkAllowPastTime(now.withMinuteOfHour(0)));
            assertFalse(App.checkAllowPastTime(now.withTime(9, 59, 0, 0)));
            // At 10:40 the boundary moves to 10:30, so 10:30 passes and 10:29 fails.
            DateTimeUtils.setCurrentMillisFixed(now.withMinuteOfHour(40).getMillis());
            assertTrue(App.checkAllowPastTime(now.withMinuteOfHour(30)));
            assertFalse(App.checkAllowPastTime(now.withMinuteOfHour(29)));
        } finally {
            // In finally so that a failed assertion cannot leave the clock frozen for the other
            // tests.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void locationOffAsksToOpenSettingsAndNetworkLocationIsEnough() {
        startApp();
        ShadowLocationManager lm = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        // Both providers are turned off, so getGPSInfo has no source and reports false.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(App.getGPSInfo(main, main.getSupportFragmentManager()));
        // Lets the dialog's fragment transaction commit before it is looked up by its "gps" tag.
        idle(300);
        InstaAlertDialog dialog = (InstaAlertDialog) main.getSupportFragmentManager().findFragmentByTag("gps");
        // The dialog shows the message resource in upper case.
        assertEquals(context().getString(R.string.gps_disabled_msg).toUpperCase(),
                ((TextView) dialog.getView().findViewById(R.id.txt_message)).getText().toString());
        // The positive button must start the location-source settings screen for a result, with
        // request code 444.
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(444, settings.requestCode);

        // The dialog is dismissed first so that the later null lookup proves no new dialog was
        // shown.
        dialog.dismiss();
        idle(300);
        // Network location alone is enough: getGPSInfo returns true and adds no "gps" dialog.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(App.getGPSInfo(main, main.getSupportFragmentManager()));
        idle(300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("gps"));
    }

    @Test
    public void locationIsAskedForAgainAfterARefusal() {
        startApp();
        // Both location permissions are denied, and fine location is flagged as needing a
        // rationale, as after a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // A second MainActivity is built from scratch. It is added to AppHost.started so that
        // stopAll tears it down.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.started.add(again);
        // The new activity must request the permissions again, with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(again.get()).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(1, asked.requestCode);
    }
}
