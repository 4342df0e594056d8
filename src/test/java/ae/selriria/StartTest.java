/*
 * Covers start-up: a guest start lands on the reserve map with locations, markers and a ticker; an
 * offline start shows a retry/exit dialog on the splash; a stored login is either revalidated or
 * dropped; and a login tried offline is refused. goOffline swaps the active network for a
 * disconnected one and returns the old one so it can be restored. connectionDialog polls the
 * splash for the dialog tagged "loading" once its view exists, and text reads one label from it.
 */
package ae.selriria;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import ae.selriria.fragments.LoginFragment;
import ae.selriria.fragments.MapFragment;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.MenuModel;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void guestStartShowsReserveMapWithLocationsAndTicker() throws Exception {
        startApp();
        MapFragment map = shown(MapFragment.class);
        assertNotNull(map);
        assertEquals(4, App.getLocations().size());
        // The field is private, so it is read by reflection, and it must already be set by the
        // time the fragment is shown.
        Field f = MapFragment.class.getDeclaredField("googleMap");
        f.setAccessible(true);
        final GoogleMap googleMap = (GoogleMap) f.get(map);
        assertNotNull(googleMap);
        // The poll's result is not asserted; the next line fails if no marker has appeared by
        // then.
        until(() -> googleMap.getMarkers().size() > 0);
        assertFalse(googleMap.getMarkers().isEmpty());
        assertFalse(main.mTicker.getText().toString().isEmpty());
        assertEquals(InstaMenu.Reserve.getValue(), main.menuCoverFlow.getSelectedItemPosition());
    }

    @Test
    public void offlineStartOffersRetryWhichGoesOnOnceOnline() throws Exception {
        // The returned network is kept so that the retry below can run with the device back
        // online.
        NetworkInfo online = goOffline();
        final Activity splash = AppHost.launch();
        InstaAlertDialog dialog = connectionDialog(splash);
        assertNotNull("retry/exit dialog", dialog);
        assertEquals(context().getString(R.string.error_conn).toUpperCase(), text(dialog, R.id.txt_title));
        assertEquals(context().getString(R.string.check_internet_conn_msg).toUpperCase(), text(dialog, R.id.txt_message));
        assertEquals("RETRY", text(dialog, R.id.btnPositive));
        assertEquals("EXIT", text(dialog, R.id.btnNegative));

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        // A one-element array lets the polling lambda move the followed activity on from the
        // splash until the main screen shows a fragment.
        final Activity[] current = {splash};
        assertTrue(until(() -> (current[0] = AppHost.follow(current[0])) instanceof MainActivity
                && !AppHost.visibleFragments(current[0]).isEmpty()));
        // main is pointed at the activity reached through the retry before the map fragment is
        // looked up.
        main = (MainActivity) current[0];
        assertNotNull(shown(MapFragment.class));
        assertEquals(4, App.getLocations().size());
    }

    @Test
    public void offlineRetryAsksAgainAndExitClosesTheSplash() throws Exception {
        goOffline();
        Activity splash = AppHost.launch();
        InstaAlertDialog first = connectionDialog(splash);
        // Retry while still offline must replace the dialog: a new instance appears, the first is
        // removed and no activity is started.
        first.getView().findViewById(R.id.btnPositive).performClick();
        idle(300);
        InstaAlertDialog again = connectionDialog(splash);
        assertNotNull(again);
        assertNotSame(first, again);
        assertFalse(first.isAdded());
        assertNull(shadowOf(splash).getNextStartedActivity());

        again.getView().findViewById(R.id.btnNegative).performClick();
        idle(300);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedLoginIsRevalidatedAndShowsAccountAndBalance() {
        startLoggedIn(AISHA, AISHA_PASS);
        assertNotNull(App.getUser());
        assertEquals(AISHA, App.getUser().UserName);
        assertTrue(AppHost.texts(main.menuCoverFlow).contains("MY ACCOUNT"));
        assertEquals(View.VISIBLE, main.mBalanceLayout.getVisibility());
        assertEquals(955.0, backend.balance(AISHA), 0.001);
        // A whole balance shows with no decimals; after 955.5 is set and setUserBalance runs
        // again, the fraction shows.
        assertEquals("AED 955", main.mBtnAmount.getText().toString());
        App.getUser().membershipBalance.DisplayAmount = 955.5;
        main.setUserBalance();
        assertEquals("AED 955.5", main.mBtnAmount.getText().toString());
    }

    @Test
    public void refusedStoredLoginAndUnverifiedStartAsGuest() throws Exception {
        // The stored state is a logged-in user with an outdated password, so the revalidation at
        // start-up is refused.
        App.init(context());
        App.setUser(null); // as in a fresh process
        App.setIsLogged(true);
        App.setUserName(AISHA);
        App.setPassword("Aisha#old", context());
        startApp();
        assertEquals("Invalid username or password.", lastToast());
        assertFalse(App.isLogged());
        assertNull(App.getUser());
        assertEquals("SIGNUP / LOGIN", ((MenuModel) main.menuCoverFlow.getAdapter().getItem(0)).title);

        // Lina's login leaves the app as a guest: a second main screen opens, the user name is
        // kept, the password is cleared to an empty string, and the guest menu and hidden balance
        // show.
        startLoggedIn(LINA, LINA_PASS);
        assertEquals("main screen opened once more, as a guest", 2,
                AppHost.started.stream().filter(c -> c.get() instanceof MainActivity).count());
        assertFalse(App.isLogged());
        assertNull(App.getUser());
        assertEquals(LINA, App.getUserName());
        assertEquals("", App.getPassword(context()));
        assertEquals("SIGNUP / LOGIN", ((MenuModel) main.menuCoverFlow.getAdapter().getItem(0)).title);
        assertEquals(View.INVISIBLE, main.mBalanceLayout.getVisibility());
    }

    @Test
    public void offlineLoginIsRefusedWithTheConnectionMessage() {
        startApp();
        menu(InstaMenu.Signup.getValue());
        LoginFragment login = shown(LoginFragment.class);
        ((EditText) view(login, R.id.username_et)).setText(AISHA);
        ((EditText) view(login, R.id.password_et)).setText(AISHA_PASS);
        // The device goes offline only after the fields are filled, so only the click meets the
        // missing connection; the toast is checked at once.
        goOffline();
        view(login, R.id.btnLogin).performClick();
        assertEquals(context().getString(R.string.check_internet_conn_msg), lastToast());
        idle(1000);
        assertFalse(App.isLogged());
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Takes the device off line; returns the network it had. */
    private NetworkInfo goOffline() {
        // The network that was active before is returned, so a caller can restore it with
        // setActiveNetworkInfo.
        NetworkInfo before = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return before;
    }

    /** The connection dialog the splash shows, waiting for it (after its 2 s wait). */
    private InstaAlertDialog connectionDialog(final Activity splash) {
        // The dialog only counts once its view exists, so text() can read its labels; if the poll
        // gives up, null is returned for the caller to assert on.
        final InstaAlertDialog[] found = new InstaAlertDialog[1];
        until(() -> {
            Object f = ((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag("loading");
            found[0] = f instanceof InstaAlertDialog && ((InstaAlertDialog) f).getView() != null ? (InstaAlertDialog) f : null;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(InstaAlertDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
