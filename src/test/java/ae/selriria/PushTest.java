/*
 * Drives a push message end to end. push() broadcasts a GCM-style RECEIVE intent and checks that
 * the manifest's receiver asked for GcmIntentService; the shadowed application only records that
 * start, so the service is then built and run by hand. The logged-in test waits for the
 * notification and the popup on the open main screen, then opens the notification's intent as a
 * fresh MainActivity and checks the message toast. The logged-out test checks that the same push
 * posts nothing, and both require the wake lock to end up released.
 */
package ae.selriria;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import ae.selriria.fragments.InstaPopupFragment;
import ae.selriria.utils.GcmIntentService;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * The notification text and the popup's fragment tag are both compared with this exact string,
     * leading space included, so it must match what follows "Reminder:" in the payload.
     */
    private static final String TEXT = " your rental starts at 10:00";

    /** Sends the push as GCM does; the manifest's receiver hands it to the service, which is run. */
    private void push() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("ae.selriria")
                .putExtra("data", "1|1002|3|100002|Reminder:" + TEXT);
        context().sendBroadcast(push);
        idle(200);
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertNotNull("the receiver starts the service", started);
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Creating the service and giving it one start command, with id 1, makes it process the
        // recorded intent; without this the push is never handled.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushShowsNotificationAndOpeningItShowsTheMessage() throws Exception {
        startLoggedIn(OMAR, OMAR_PASS);
        push();
        assertTrue(until(() -> shadowOf(notifications()).size() == 1
                && main.getSupportFragmentManager().findFragmentByTag(TEXT) instanceof InstaPopupFragment));
        assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(TEXT, shadowOf(n).getContentText());

        // Sending the PendingIntent only records the activity start, so the intent is read back
        // and built into a real MainActivity, which is added to AppHost.started so it is tracked
        // like the others.
        n.contentIntent.send();
        Intent open = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, open).setup();
        AppHost.started.add(opened);
        idle(300);
        assertEquals(TEXT, lastToast());
        // A later intent without a message, as from the launcher, is taken without a popup.
        opened.newIntent(new Intent(context(), MainActivity.class));
        idle(300);
        assertFalse(opened.get().isFinishing());
    }

    @Test
    public void pushWhileLoggedOutIsDroppedAndReleasesTheWakeLock() {
        startApp();
        push();
        idle(1000);
        assertEquals(0, shadowOf(notifications()).size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
