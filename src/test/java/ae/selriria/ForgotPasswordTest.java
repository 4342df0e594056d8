/*
 * Drives the forgot-password flow end to end against the local backend. requestCodeFor goes from
 * the Signup menu item to the login screen, opens the forgot-password screen and submits an email.
 * The SMS code is then read from the backend's last SMS and either typed in or broadcast.
 * logInWithNewPassword takes the success dialog and logs in with the new password. A further test
 * replaces the backend's ForgotPassword handler with a JSON null reply and expects a
 * connection-error toast, with the forgot screen left in place.
 */
package ae.selriria;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Function;

import ae.selriria.fragments.ForgotPasswordFragment;
import ae.selriria.fragments.LoginFragment;
import ae.selriria.fragments.SMSVerificationFragmentForgotPassword;
import ae.selriria.utils.Constants;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends AppTestBase {

    /**
     * lastSms is looked up by this mobile number, and NEW_PASS is the password the resets set and
     * then log in with.
     */
    private static final String NEW_PASS = "Omar#2025", OMAR_MOBILE = "971502345678";

    /**
     * Returns right after the request button is clicked, without waiting for the reply; callers
     * wait with shown.
     */
    private ForgotPasswordFragment requestCodeFor(String email) {
        startApp();
        menu(InstaMenu.Signup.getValue());
        LoginFragment login = shown(LoginFragment.class);
        view(login, R.id.forgotPasswordLabel).performClick();
        ForgotPasswordFragment forgot = shown(ForgotPasswordFragment.class);
        assertNotNull(forgot);
        ((EditText) view(forgot, R.id.forgotEmail)).setText(email);
        view(forgot, R.id.btnRequestForgot).performClick();
        return forgot;
    }

    private void set(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    @Test
    public void resetWithSmsCodeThenLogInWithNewPassword() {
        ForgotPasswordFragment forgot = requestCodeFor(OMAR);
        assertNotNull(shown(SMSVerificationFragmentForgotPassword.class));
        // Back from the SMS screen returns to the forgot screen, which must now offer the
        // alreadyCode link for a code already received.
        main.onBackPressed();
        assertTrue(until(forgot::isVisible));
        assertEquals(View.VISIBLE, view(forgot, R.id.alreadyCode).getVisibility());
        view(forgot, R.id.alreadyCode).performClick();
        SMSVerificationFragmentForgotPassword sms = shown(SMSVerificationFragmentForgotPassword.class);
        assertNotNull(sms);
        // The SMS body is the verify-text resource followed by the code, so removing that text
        // leaves only the code.
        String code = backend.lastSms(OMAR_MOBILE).replace(context().getString(R.string.sms_text_user_verify), "");
        set(sms, R.id.smsCode, code);
        set(sms, R.id.newPassword, NEW_PASS);
        set(sms, R.id.confirmPassword, NEW_PASS);
        // smsDone sends the code together with the new password, which must match in both fields.
        view(sms, R.id.smsDone).performClick();
        logInWithNewPassword();
    }

    @Test
    public void codeFromIncomingSmsResetsPassword() {
        requestCodeFor(OMAR);
        // Both password fields are filled before the broadcast, because the code arrives through
        // the broadcast rather than through typing. The whole SMS body is sent, not the stripped
        // code.
        SMSVerificationFragmentForgotPassword sms = shown(SMSVerificationFragmentForgotPassword.class);
        set(sms, R.id.newPassword, NEW_PASS);
        set(sms, R.id.confirmPassword, NEW_PASS);
        // handed on as SmsReceiver does
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent(Constants.FILTER_SMS).putExtra(Constants.SMS_CODE_KEY, backend.lastSms(OMAR_MOBILE)));
        logInWithNewPassword();
    }

    /** Takes the success dialog's OK and logs in with the new password. */
    private void logInWithNewPassword() {
        // A one-element array lets the lambda keep the dialog it found.
        final InstaAlertDialog[] done = new InstaAlertDialog[1];
        // The success dialog is found under the "loading" tag. The wait continues until its view
        // exists, since the button is looked up on that view.
        assertTrue(until(() -> (done[0] = (InstaAlertDialog) main.getSupportFragmentManager().findFragmentByTag("loading")) != null
                && done[0].getView() != null));
        done[0].getView().findViewById(R.id.btnPositive).performClick();
        LoginFragment login = shown(LoginFragment.class);
        assertNotNull(login);
        set(login, R.id.username_et, OMAR);
        set(login, R.id.password_et, NEW_PASS);
        view(login, R.id.btnLogin).performClick();
        // Login is detected by the first cover-flow title turning to "MY ACCOUNT".
        assertTrue(until(() -> "MY ACCOUNT".equals(main.menuItems.get(0).title)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nullReplyToastsConnectionError() throws Exception {
        // The handler is swapped through reflection on Backend's private endpoints map before the
        // app starts, so the request gets a JSON null reply.
        Field f = Backend.class.getDeclaredField("endpoints");
        f.setAccessible(true);
        ((Map<String, Function<Object, JsonElement>>) f.get(backend)).put("ForgotPassword", r -> JsonNull.INSTANCE);
        ForgotPasswordFragment forgot = requestCodeFor(OMAR);
        assertTrue(until(() -> context().getString(R.string.error_conn).equals(lastToast())));
        idle(300);
        // After the error the forgot screen is still visible, so the user can retry.
        assertTrue(forgot.isVisible());
    }
}
