/*
 * Covers SMS verification for an account whose login is answered with a "SORRY" offer that names
 * its mobile number. verifyScreen follows that offer to the code screen, and assertVerified checks
 * the backend status, the success dialog and the way back to the login. Codes are either typed in
 * after a resend or read from a received SMS. receiveSms sends that SMS as the platform's
 * SMS_RECEIVED broadcast with UTF-8 bytes as PDUs, and ShadowPduSms, installed through @Config,
 * turns those bytes back into the message body.
 */
package ae.selriria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ae.selriria.fragments.LoginFragment;
import ae.selriria.fragments.SMSVerificationFragment;
import ae.selriria.utils.Constants;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(shadows = VerificationTest.ShadowPduSms.class)
public class VerificationTest extends AppTestBase {

    private static final String LINA_MOBILE = "971503456789";

    /**
     * The framework's GSM decoder (telephony-common) is not in Robolectric's android-all, so a
     * received PDU is read here as the UTF-8 text it carries.
     */
    @Implements(SmsMessage.class)
    public static class ShadowPduSms {
        /**
         * Set by createFromPdu on the shadow of each message it creates, and returned as that
         * message's body.
         */
        String body;

        @Implementation
        protected static SmsMessage createFromPdu(byte[] pdu, String format) {
            // A bare SmsMessage whose shadow holds the decoded text; the format argument is
            // ignored.
            SmsMessage message = Shadow.newInstanceOf(SmsMessage.class);
            ((ShadowPduSms) Shadow.extract(message)).body = new String(pdu, StandardCharsets.UTF_8);
            return message;
        }

        @Implementation
        protected String getMessageBody() {
            return body;
        }
    }

    /** Logs lina in and takes the "VERIFY" offer to the SMS code screen. */
    private SMSVerificationFragment verifyScreen() {
        startApp();
        menu(InstaMenu.Signup.getValue());
        LoginFragment login = shown(LoginFragment.class);
        ((EditText) view(login, R.id.username_et)).setText(LINA);
        ((EditText) view(login, R.id.password_et)).setText(LINA_PASS);
        view(login, R.id.btnLogin).performClick();
        InstaAlertDialog offer = dialog();
        assertEquals("SORRY", text(offer, R.id.txt_title));
        assertTrue(text(offer, R.id.txt_message).contains(LINA_MOBILE));
        assertEquals("VERIFY", text(offer, R.id.btnPositive));
        offer.getView().findViewById(R.id.btnPositive).performClick();
        SMSVerificationFragment sms = shown(SMSVerificationFragment.class);
        assertNotNull(sms);
        // The user is still a guest while verifying, so the first menu item is the signup/login
        // entry.
        assertEquals("SIGNUP / LOGIN", main.menuItems.get(0).title);
        return sms;
    }

    /** The success dialog shows, the backend holds lina approved and OK leads back to the login. */
    private void assertVerified() {
        // Polls until the backend holds status 2 for lina; before verification it holds 1, as the
        // pause test asserts.
        assertTrue(until(() -> backend.customerStatus(LINA) == 2));
        InstaAlertDialog done = dialog();
        assertEquals(context().getString(R.string.user_verified_successful_msg).toUpperCase(), text(done, R.id.txt_message));
        done.getView().findViewById(R.id.btnPositive).performClick();
        assertNotNull(shown(LoginFragment.class));
    }

    @Test
    public void verifyWithResentCode() {
        SMSVerificationFragment sms = verifyScreen();
        String first = backend.lastSms(LINA_MOBILE);
        assertNotNull(first);
        // Resend sends a second SMS, shows the resend toast and disables the button; the code
        // typed in is the latest SMS with the verification prefix removed.
        view(sms, R.id.smsResend).performClick();
        assertTrue(until(() -> context().getString(R.string.sms_resend_msg).equals(lastToast())));
        assertFalse(view(sms, R.id.smsResend).isEnabled());
        assertEquals(2, backend.sentSms().size());

        String code = backend.lastSms(LINA_MOBILE).replace(context().getString(R.string.sms_text_user_verify), "");
        ((EditText) view(sms, R.id.smsCode)).setText(code);
        view(sms, R.id.smsDone).performClick();
        assertVerified();
    }

    @Test
    public void codeReadFromIncomingSmsAfterPauseAndMinuteRefresh() {
        SMSVerificationFragment sms = verifyScreen();
        // Pausing and resuming main, then idling past a minute, checks that the code screen stays
        // up and still receives an SMS afterwards.
        for (ActivityController<? extends Activity> c : AppHost.started)
            if (c.get() == main)
                c.pause().resume();
        idle(61000);
        assertTrue(sms.isVisible());
        // Another app's broadcasts, with the right code or with none, reach no screen.
        context().sendBroadcast(new Intent(Constants.FILTER_SMS).putExtra(Constants.SMS_CODE_KEY, backend.lastSms(LINA_MOBILE)));
        context().sendBroadcast(new Intent(Constants.FILTER_SMS));
        idle(1000);
        assertEquals(1, backend.customerStatus(LINA));
        receiveSms(backend.lastSms(LINA_MOBILE));
        assertVerified();
    }

    @Test
    public void smsReceiverHandsOnOnlyVerificationTextsWithPartsJoined() {
        String prefix = context().getString(R.string.sms_text_user_verify);
        final List<String> handedOn = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handedOn.add(intent.getStringExtra(Constants.SMS_CODE_KEY));
            }
        }, new IntentFilter(Constants.FILTER_SMS));
        receiveSms("Your parcel is ready. Code 123456");
        // The prefix is split after its tenth character across two PDUs, so it must be at least
        // ten characters long, and the receiver must join the parts before matching.
        receiveSms(prefix.substring(0, 10), prefix.substring(10) + "654321");
        idle(300);
        // The parcel message is dropped, and the two parts arrive as one text: prefix plus code.
        assertEquals(1, handedOn.size());
        assertEquals(prefix + "654321", handedOn.get(0));
    }

    private void receiveSms(String... parts) {
        // Each part becomes one PDU of UTF-8 bytes, the form ShadowPduSms decodes.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++)
            pdus[i] = parts[i].getBytes(StandardCharsets.UTF_8);
        // The pdus and format extras are the ones the SMS_RECEIVED action carries.
        context().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", pdus).putExtra("format", SmsMessage.FORMAT_3GPP));
        idle(300);
    }

    /** The InstaAlertDialog on screen, waiting for it. */
    private InstaAlertDialog dialog() {
        // Looks on main for the dialog tagged "loading" and counts it only once its view exists;
        // if none is found, the assertion below fails.
        final InstaAlertDialog[] found = new InstaAlertDialog[1];
        until(() -> {
            Object f = main.getSupportFragmentManager().findFragmentByTag("loading");
            found[0] = f instanceof InstaAlertDialog && ((InstaAlertDialog) f).getView() != null ? (InstaAlertDialog) f : null;
            return found[0] != null;
        });
        assertNotNull("dialog shown", found[0]);
        return found[0];
    }

    private static String text(InstaAlertDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
