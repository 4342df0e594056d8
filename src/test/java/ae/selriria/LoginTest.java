/*
 * Exercises the login screen against the local backend: user name and password login, a second tap
 * while the first request is still in flight, Facebook login with and without an email, the
 * sign-up link, and the password hashing shared with the backend. loginScreen opens the Signup
 * menu item and checks the logged-out title. loggedIn waits for the first menu title to read "MY
 * ACCOUNT". count wraps a backend handler to count its calls before the app starts.
 */
package ae.selriria;

import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import ae.selriria.fragments.LoginFragment;
import ae.selriria.utils.Hashing;
import ae.selriria.utils.InstaMenu;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * The first cover-flow title "SIGNUP / LOGIN" confirms that no login is stored.
     */
    private LoginFragment loginScreen() {
        startApp();
        menu(InstaMenu.Signup.getValue());
        LoginFragment login = shown(LoginFragment.class);
        assertNotNull(login);
        assertEquals("SIGNUP / LOGIN", main.menuItems.get(0).title);
        return login;
    }

    private void type(LoginFragment login, String user, String pass) {
        ((EditText) view(login, R.id.username_et)).setText(user);
        ((EditText) view(login, R.id.password_et)).setText(pass);
    }

    /**
     * Returns false once the 30 second wait in until runs out without a login.
     */
    private boolean loggedIn() {
        return until(() -> "MY ACCOUNT".equals(main.menuItems.get(0).title));
    }

    @Test
    public void loginWithUserNameAndPasswordRefusesEmptyFieldAndWrongPassword() {
        LoginFragment login = loginScreen();
        // An empty password is refused at once: the toast is checked with no wait, so no reply
        // from the server is involved.
        type(login, AISHA, "");
        view(login, R.id.btnLogin).performClick();
        assertEquals(context().getString(R.string.email_password_empty), lastToast());

        type(login, AISHA, "wrong");
        view(login, R.id.btnLogin).performClick();
        // The wrong-password message comes back from the backend, so it is waited for.
        assertTrue(until(() -> "Invalid username or password.".equals(lastToast())));
        assertEquals("SIGNUP / LOGIN", main.menuItems.get(0).title);

        type(login, AISHA, AISHA_PASS);
        view(login, R.id.btnLogin).performClick();
        assertTrue(loggedIn());
        assertTrue(App.isLogged());
        // The stored password reads back as the plain text that was typed.
        assertEquals(AISHA_PASS, App.getPassword(context()));
    }

    @Test
    public void secondTapWhileLoginInFlightIsRefused() throws Exception {
        // Wrapped before the app starts so that every login request goes through the counter.
        AtomicInteger logins = count("ValidateCustomerDriverHashed");
        LoginFragment login = loginScreen();
        type(login, AISHA, "wrong");
        view(login, R.id.btnLogin).performClick();
        // The second tap comes before the first reply arrives and must only show the please-wait
        // toast.
        view(login, R.id.btnLogin).performClick();
        assertEquals(context().getString(R.string.please_wait_label), lastToast());
        assertTrue(until(() -> "Invalid username or password.".equals(lastToast())));
        // Gives a late second request time to reach the backend before the count is read.
        idle(500);
        // Exactly one login request reached the backend.
        assertEquals(1, logins.get());
    }

    @Test
    public void facebookLoginFindsCustomerByEmail() {
        LoginFragment login = loginScreen();
        // Sets the account the Facebook button logs in with: an id, an email, a display name and a
        // token.
        LoginManager.getInstance().setTestAccount("fb-7001", OMAR, "Omar Haddad", "fb-token");
        view(login, R.id.login_button).performClick();
        assertTrue(loggedIn());
        // The customer is found by the Facebook email, and that email becomes the stored user
        // name.
        assertEquals(OMAR, App.getUserName());
        assertEquals("Omar Haddad", App.getUser().CustomerDriverName);
        // the password comes back encrypted and is stored decrypted
        assertEquals(OMAR_PASS, App.getPassword(context()));
    }

    @Test
    public void facebookAccountWithoutEmailIsRefused() {
        LoginFragment login = loginScreen();
        // With no email there is nothing to look the customer up by, and an internal-error toast
        // is expected.
        LoginManager.getInstance().setTestAccount("fb-7002", null, "No Mail", "fb-token");
        view(login, R.id.login_button).performClick();
        assertTrue(until(() -> context().getString(R.string.internal_error).equals(lastToast())));
    }

    @Test
    public void signUpOpensTheSignUpPage() {
        LoginFragment login = loginScreen();
        view(login, R.id.signUp).performClick();
        // Sign-up opens a VIEW intent at the backend's content/signup page rather than a screen
        // inside the app.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(backend.baseUrl() + "content/signup", started.getDataString());
    }

    @Test
    public void hashingMatchesTheBackendAndRoundTrips() {
        // The key is derived from the hash_key string resource.
        byte[] key = Hashing.GetHashKey(context().getString(R.string.hash_key));
        // The cases cover a real password, the empty string, a value exactly sixteen characters
        // long and multi-byte non-ASCII text.
        for (String plain : new String[]{AISHA_PASS, "", "sixteen-byte-pw!", "كلمة سر ü€"}) {
            String sent = Hashing.Encrypt(key, plain);
            // Encryption is deterministic: the app's output must equal the backend's for the same
            // input, and it must decrypt back.
            assertEquals(backend.encryptPassword(plain), sent);
            assertEquals(plain, Hashing.Decrypt(key, sent));
        }
    }

    /** Counts the calls the backend stand-in answers on that endpoint. */
    @SuppressWarnings("unchecked")
    private AtomicInteger count(String endpoint) throws Exception {
        // Backend keeps its handlers in a private endpoints map, reached here through reflection.
        Field f = Backend.class.getDeclaredField("endpoints");
        f.setAccessible(true);
        Map<String, Function<Object, JsonElement>> endpoints = (Map<String, Function<Object, JsonElement>>) f.get(backend);
        // The original handler is read before it is replaced, so the wrapper calls it and not
        // itself.
        final Function<Object, JsonElement> real = endpoints.get(endpoint);
        final AtomicInteger calls = new AtomicInteger();
        // Each call is counted and still answered by the original handler, so the app sees normal
        // replies.
        endpoints.put(endpoint, r -> {
            calls.incrementAndGet();
            return real.apply(r);
        });
        return calls;
    }
}
