/*
 * Handles an incoming push message for a logged-in user: it pulls alert text out of the "data"
 * extra and shows it as a system notification. It then posts an AlertMessage event and an
 * AccessRentalAgreementRefresh event on the default EventBus. Tapping the notification opens
 * MainActivity with the text under "showNotificationDialog". Every path through onHandleIntent
 * ends in GcmBroadcastReceiver.completeWakefulIntent for the same intent.
 */
package ae.selriria.utils;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getName();

    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (App.isLogged()) {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {

                String text = extras.getString("data");
                String temp = "";

                try {
                    // The text is split on '|' and the fifth piece is kept, e.g. "a|b|c|d|Note:Car
                    // returned" gives "Note:Car returned"; fewer than five pieces throws into the
                    // catch with temp still empty.
                    temp = Parsing.split(text, '|')[4];

                    String text_notif;
                    // With three ':' pieces the last two are rejoined, so "Note:Return by 10:30"
                    // yields "Return by 10:30"; otherwise only the second piece is shown, and a
                    // single piece throws.
                    if (Parsing.split(temp, ':').length == 3) {
                        text_notif = Parsing.split(temp, ':')[1] + ":" + Parsing.split(temp, ':')[2];
                    } else {
                        text_notif = Parsing.split(temp, ':')[1];
                    }
                    showNotification(getString(R.string.app_name), text_notif);
                    // The flag is cleared only when a message parses; the failure path leaves it
                    // set and posts no events.
                    App.isEndReservationRequested = false;
                    EventBus.getDefault().post(new MessageEvent(MessageType.AlertMessage.getValue(), text_notif, 0));
                } catch (Exception e) {

                    e.printStackTrace();

                    // On failure the notification shows whatever was read into temp, which is the
                    // whole fifth piece if only the colon step failed.
                    showNotification(getString(R.string.app_name), temp);

                    // The return below skips the refresh event, so completeWakefulIntent has to be
                    // called here as well.
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
            }
        }
        // Also reached when the user is not logged in or the intent has no extras, in which case
        // nothing is shown or posted.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void Log(String msg) {
        // Goes through GenUtils.Log, so output obeys its shouldLog switch.
        GenUtils.Log(TAG, msg);
    }

    private void showNotification(String title, String msg) {

        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.putExtra("showNotificationDialog", msg);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extra is
        // replaced by the newest message text.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getNotificationIcon()).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setContentTitle(title).setAutoCancel(true).setContentIntent(pendingIntent).setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
        // A fixed id makes each new message replace the previous notification instead of adding
        // another.
        mNotificationManager.notify(App.NOTIFICATION_ID + 1, mBuilder.build());
    }

    private int getNotificationIcon() {

        // On API 21 and later ic_launcher_naked_er is the small icon; earlier versions use
        // ic_launcher.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_naked_er : R.drawable.ic_launcher;
    }
}
