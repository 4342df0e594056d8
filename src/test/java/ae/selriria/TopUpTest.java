/*
 * Exercises the wallet top-up screen, opened from the balance button of a logged-in user whose
 * balance starts at 955. It covers coupons that are redeemed or refused, coupon replies that
 * arrive after the screen is left, and card payments whose URL is loaded in a WebView. That
 * WebView runs no script, so the tests fetch the payment URL themselves, and the backend credits
 * the amount or not depending on whether card payments are set to paid.
 */
package ae.selriria;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ae.selriria.fragments.MapFragment;
import ae.selriria.fragments.PaymentWebViewFragment;
import ae.selriria.fragments.TopUpFragment;
import ae.selriria.utils.WebInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopUpTest extends AppTestBase {

    private TopUpFragment openTopUp() {
        startLoggedIn(AISHA, AISHA_PASS);
        assertEquals("AED 955", main.mBtnAmount.getText().toString());
        main.mBtnTopUpAccount.performClick();
        return shown(TopUpFragment.class);
    }

    @Test
    public void couponTopsUpWalletAndExpiredCouponIsRefused() {
        TopUpFragment topUp = openTopUp();
        EditText code = view(topUp, R.id.txtCouponCode);
        code.setText("SPRING20");
        view(topUp, R.id.btnApplyCoupons).performClick();
        assertTrue(until(() -> "This coupon has expired.".equals(lastToast())));
        assertEquals(955, backend.balance(AISHA), 0.001);

        // The expired coupon left the balance at 955; WELCOME50 then takes it to 1005, 50 more,
        // and the screen returns to the map.
        code.setText("WELCOME50");
        view(topUp, R.id.btnApplyCoupons).performClick();
        assertTrue(until(() -> context().getString(R.string.topup_success).equals(lastToast())));
        assertNotNull(shown(MapFragment.class));
        assertEquals(1005, backend.balance(AISHA), 0.001);
        assertTrue(until(() -> "AED 1005".equals(main.mBtnAmount.getText().toString())));
    }

    @Test
    public void couponRepliesAfterTopUpIsLeftAreDropped() throws Exception {
        TopUpFragment topUp = openTopUp();
        ((EditText) view(topUp, R.id.txtCouponCode)).setText("WELCOME50");
        view(topUp, R.id.btnApplyCoupons).performClick();
        // Kept so that the wait below can tell when a later dialog has replaced it.
        Dialog validating = ShadowDialog.getLatestDialog();
        Thread.sleep(1500);
        synchronized (backend) { // the redeem request waits until the screen is left
            assertTrue(until(() -> ShadowDialog.getLatestDialog() != validating));
            main.onBackPressed();
        }
        // The redeem still succeeds on the backend, 955 + 50 = 1005, even though its reply arrives
        // after the screen is gone.
        assertTrue(until(() -> backend.balance(AISHA) == 1005));
        idle(1000);

        main.mBtnTopUpAccount.performClick();
        main.mBtnTopUpAccount.performClick();
        topUp = shown(TopUpFragment.class);
        ((EditText) view(topUp, R.id.txtCouponCode)).setText("DRIVE100");
        // With the backend stopped the coupon check fails; after the check and an immediate back
        // press, the test expects the top-up screen still shown two seconds later.
        backend.stop(); // the coupon check fails
        view(topUp, R.id.btnApplyCoupons).performClick();
        main.onBackPressed();
        idle(2000);
        assertNotNull(shown(TopUpFragment.class));
    }

    @Test
    public void paidCardPaymentSendsTheAmountInEnglishDigitsWhateverTheLocale() throws Exception {
        TopUpFragment topUp = openTopUp();
        backend.setCardPaymentsPaid(true);
        Locale locale = Locale.getDefault();
        // Under an Arabic default locale the amount must still reach the URL as 100.50, in ASCII
        // digits with two decimals; the previous locale is restored in finally so it does not leak
        // into other tests.
        Locale.setDefault(new Locale("ar"));
        try {
            ((EditText) view(topUp, R.id.txtAmount)).setText("100.5");
            view(topUp, R.id.btnAddToWallet).performClick();
            String url = shadowOf((WebView) view(shown(PaymentWebViewFragment.class), R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.contains("&Amount=100.50&"));
            // Opening the page is what the backend takes as the payment, credited here because
            // card payments are set to paid: 955 + 100.5 = 1055.5.
            new URL(url).openStream().close();
            assertEquals(1055.5, backend.balance(AISHA), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void unpaidCardPaymentCreditsNothing() throws Exception {
        TopUpFragment topUp = openTopUp();
        ((EditText) view(topUp, R.id.txtAmount)).setText("100");
        view(topUp, R.id.btnAddToWallet).performClick();
        WebView web = view(shown(PaymentWebViewFragment.class), R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The payment URL is built on the backend's base URL with the customer number and an
        // amount padded to two decimals.
        assertTrue(url, url.startsWith(backend.baseUrl() + "payment/topup?CustomerDriverUno=1001&") && url.contains("&Amount=100.00&"));

        // Robolectric's WebView runs no script: fetch the page and pass its message to the bridge.
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("var paid = false;"));
        // Captures the quoted message the page would pass to the Android bridge; the message
        // itself may not contain a double quote.
        Matcher message = Pattern.compile("var message = \"([^\"]+)\"").matcher(page);
        assertTrue(message.find());
        ((WebInterface) shadowOf(web).getJavascriptInterface("Android")).showPopup(message.group(1));

        // Passing the unpaid message to the bridge leads back to the map with that message as a
        // toast, and neither the backend balance nor the shown balance moves.
        assertNotNull(shown(MapFragment.class));
        assertEquals("Payment was not completed. No amount was charged.", lastToast());
        idle(1000);
        assertEquals(955, backend.balance(AISHA), 0.001);
        assertEquals("AED 955", main.mBtnAmount.getText().toString());
    }
}
