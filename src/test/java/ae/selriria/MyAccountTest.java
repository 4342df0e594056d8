/*
 * Walks the logged-in account area on a phone-sized layout, so that every list row exists as a
 * child view. open clicks a row of the account list, and select picks a spinner item and waits for
 * the matching section fragment to show a text or load a URL. One test reads each section, the web
 * pages, the unread badge, the social links and logout. Another leaves each screen for top-up and
 * comes back, then checks that a top-up posted meanwhile shows in screens still on the back stack.
 * A third changes the password and logs in with the new one. Real spinner selection is turned on
 * so that onItemSelected fires on layout, as on a device.
 */
package ae.selriria;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ae.selriria.fragments.AccountSummaryFragment;
import ae.selriria.fragments.ChangePasswordFragment;
import ae.selriria.fragments.ContactUsFragment;
import ae.selriria.fragments.FAQFragment;
import ae.selriria.fragments.HowItWorksFragment;
import ae.selriria.fragments.MyAccountDetailsFragment;
import ae.selriria.fragments.MyAccountFragment;
import ae.selriria.fragments.NotificationFragment;
import ae.selriria.fragments.PaymentSummaryFragment;
import ae.selriria.fragments.PersonalDetailsFragment;
import ae.selriria.fragments.PricingAndFeaturesFragment;
import ae.selriria.fragments.ReservationHistoryFragment;
import ae.selriria.fragments.WebViewFragment;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.MenuModel;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen, so the whole account list is laid out. */
@Config(qualifiers = "w411dp-h891dp")
public class MyAccountTest extends AppTestBase {

    static {
        // Robolectric otherwise calls onItemSelected inside setSelection; Android calls it on layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private ListView accountList() {
        // Waits for the account screen before reading its list.
        return view(shown(MyAccountFragment.class), R.id.my_account_listView);
    }

    private MyAccountDetailsFragment open(int position) {
        // getChildAt only returns rows that are laid out, which the phone-sized qualifier ensures
        // for every row used here.
        accountList().performItemClick(accountList().getChildAt(position), position, position);
        return shown(MyAccountDetailsFragment.class);
    }

    /** Picks a spinner item of the account screen and waits for its section to show. */
    private Fragment select(MyAccountDetailsFragment details, int position, Class<? extends Fragment> type, String text) {
        ((Spinner) view(details, R.id.item_spinner)).setSelection(position);
        // A one-element array lets the wait condition keep the section fragment it found.
        final Fragment[] section = new Fragment[1];
        // The wait needs the container to hold a fragment of the expected type with a view. A
        // WebView must have last loaded exactly the given URL; other sections must contain the
        // text among all their texts joined by newlines. The text is also the failure message.
        assertTrue(text, until(() -> type.isInstance(section[0] = details.getChildFragmentManager().findFragmentById(R.id.accDetailsFragContainer))
                && section[0].getView() != null && (type == WebViewFragment.class
                ? text.equals(shadowOf((WebView) section[0].getView()).getLastLoadedUrl())
                : String.join("\n", AppHost.texts(section[0].getView())).contains(text))));
        return section[0];
    }

    private TextView badge() {
        // The unread-notification count sits on the second row of the list.
        return (TextView) accountList().getChildAt(1).findViewById(R.id.notificationCount);
    }

    @Test
    public void accountItemsShowTheMembersDataAndPages() throws Exception {
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.MyAccount.getValue());
        // Two unread notifications show on the badge before the notifications section is opened.
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());
        MyAccountDetailsFragment details = open(0);

        // Personal details appear in upper case, and each value is waited for in turn on spinner
        // item 0.
        for (String s : new String[]{"AISHA RAHMAN", "AISHA@SELRIRIA.TEST", "971501234567", "30 JUN 2028"})
            select(details, 0, PersonalDetailsFragment.class, s);
        select(details, 1, NotificationFragment.class, "WEEKEND OFFER: SUVS FROM AED 25 PER HOUR AT DUBAI MARINA.");
        // Opening the notifications section marks them all read.
        assertEquals(0, App.getUnreadNotification());
        select(details, 2, ReservationHistoryFragment.class, " : DXB M 13377");
        // The account summary shows three amounts, where 955 minus 20 gives 935.
        for (String s : new String[]{": AED 955", ": AED 20", ": AED 935"})
            select(details, 3, AccountSummaryFragment.class, s);
        for (String s : new String[]{": AED 1000", ": AED -45", ": Opening balance"})
            select(details, 4, PaymentSummaryFragment.class, s);
        // Pairs of content page id and expected heading. Spinner positions 6 + i / 2 run from 6 to
        // 9: i = 0 gives position 6 with page 2, and i = 6 gives position 9 with page 4.
        String[] pages = {"2", "How it works", "1", "FAQ", "3", "Pricing and features", "4", "Contact us"};
        for (int i = 0; i < pages.length; i += 2) {
            String url = backend.baseUrl() + "content/" + pages[i];
            select(details, 6 + i / 2, WebViewFragment.class, url);
            // The page is fetched straight from the backend to check its heading, since the
            // WebView check compares only the URL.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + pages[i + 1] + "</h2>"));
            }
        }

        // issue-7 mend #6: the FAQ reply arriving after the FAQ screen is gone is dropped.
        main.replaceFragment(new FAQFragment(), "faq", true);
        // A real-time sleep lets the backend reply arrive while the main looper is not idled, so
        // it is handled only after the screen is gone.
        Thread.sleep(1500);
        // Back is pressed before idling, so the pending reply meets a removed FAQ screen, and the
        // account details must still be shown.
        main.onBackPressed();
        idle(1000);
        assertNotNull(shown(MyAccountDetailsFragment.class));

        main.onBackPressed();
        idle(500);
        // With the notifications read, the badge is hidden and the first cover-flow item's count
        // is 0.
        assertEquals(View.GONE, badge().getVisibility());
        assertEquals(0, ((MenuModel) main.menuCoverFlow.getAdapter().getItem(0)).count);

        MyAccountFragment account = shown(MyAccountFragment.class);
        // The buttons and the url resources are parallel arrays matched by index.
        int[] buttons = {R.id.btnFB, R.id.btnTwitter, R.id.btnInstagram, R.id.btnGooglePlus, R.id.btnYoutube};
        int[] urls = {R.string.insta_fb_url, R.string.insta_twitter_url, R.string.insta_instagram_url,
                R.string.insta_google_plus_url, R.string.insta_youtube_url};
        for (int i = 0; i < buttons.length; i++) {
            view(account, buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each social button opens a VIEW intent at its URL resource.
            assertEquals(context().getString(urls[i]), intent.getDataString());
        }

        view(account, R.id.logoutBtn).performClick();
        // Logout clears the login state at once, before the app restarts.
        assertFalse(App.isLogged());
        final Activity[] current = {main};
        // Logout brings up a new MainActivity distinct from main, and the wait lasts until it
        // shows fragments.
        assertTrue(until(() -> (current[0] = AppHost.follow(current[0])) != main && current[0] instanceof MainActivity
                && !AppHost.visibleFragments(current[0]).isEmpty()));
        // The new main screen is logged out.
        assertEquals("SIGNUP / LOGIN", ((MenuModel) ((MainActivity) current[0]).menuCoverFlow.getAdapter().getItem(0)).title);
    }

    /**
     * Each screen is left for top-up after it shows its data, and again before its reload answers;
     * back on it, it shows its data.
     */
    @Test
    public void accountScreensLeftAndReturnedToShowTheirData() {
        startLoggedIn(AISHA, AISHA_PASS);
        // The screens and texts arrays are parallel: each screen must come to show the text at the
        // same index.
        Fragment[] screens = {new FAQFragment(), new HowItWorksFragment(), new PricingAndFeaturesFragment(), new ContactUsFragment(),
                new NotificationFragment(), new PaymentSummaryFragment(), new ReservationHistoryFragment()};
        String[] texts = {"Who can rent?", "1. Pick a branch on the map", "Fares are charged per started half hour",
                "Selriria customer care", "WEEKEND OFFER: SUVS FROM AED 25 PER HOUR AT DUBAI MARINA.", ": AED 1000", " : DXB M 13377"};
        for (int i = 0; i < screens.length; i++) {
            Fragment screen = screens[i];
            String text = texts[i];
            // Each screen is pushed onto the back stack, so they pile up in this order.
            main.replaceFragment(screen, "", true);
            assertTrue(text, until(() -> String.join("\n", AppHost.texts(screen.getView())).contains(text)));
            // The screen is left for top-up once its data shows, then returned to.
            main.mBtnTopUpAccount.performClick();
            main.onBackPressed();
            // It is left again right after the return, before its reload can answer; the idle lets
            // that reply arrive while it is hidden.
            main.mBtnTopUpAccount.performClick();
            idle(1500);
            main.onBackPressed();
            // Back on the screen, its data must show despite the reply that came while it was
            // away.
            assertTrue(text, until(() -> String.join("\n", AppHost.texts(screen.getView())).contains(text)));
        }

        // A top-up made meanwhile shows in the lists kept on the back stack.
        post("TopUpMembershipAccount", "{\"UserId\":1001,\"MembershipCouponId\":1,\"Remarks\":\"\",\"CompanyUno\":1}");
        // After the loop the reservation history screen is on top. Two backs reveal index 5
        // (payment summary) and then index 4 (notifications), and each must show WELCOME50 from
        // the top-up posted directly to the backend.
        for (int i = 5; i >= 4; i--) {
            Fragment screen = screens[i];
            main.onBackPressed();
            assertTrue(until(() -> String.join("\n", AppHost.texts(screen.getView())).contains("WELCOME50")));
        }
    }

    @Test
    public void changedPasswordLogsOutAndIsTheNewLogin() {
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.MyAccount.getValue());
        // Row 5 is opened and spinner item 5 selected; the section counts as shown once SUBMIT
        // appears.
        Fragment change = select(open(5), 5, ChangePasswordFragment.class, "SUBMIT");
        ((EditText) view(change, R.id.newPassword)).setText("Aisha#2025");
        ((EditText) view(change, R.id.confirmPassword)).setText("Aisha#2025");
        view(change, R.id.btnSubmit).performClick();
        // A successful change shows the success toast and logs the user out.
        assertTrue(until(() -> context().getString(R.string.password_chang_success).equals(lastToast())));
        assertFalse(App.isLogged());

        // A fresh start with the new password as the stored login must stay logged in after the
        // app has had time to check it.
        startLoggedIn(AISHA, "Aisha#2025");
        idle(2000);
        assertTrue(App.isLogged());
        // The first cover-flow item confirms the login held.
        assertEquals("MY ACCOUNT", ((MenuModel) main.menuCoverFlow.getAdapter().getItem(0)).title);
    }
}
