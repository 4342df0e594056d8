/*
 * Robolectric tests of starring card numbers, GConvert's text conversions, the unread badge in the
 * account menu and the text of payment rows. Both adapter tests inflate real rows into one
 * FrameLayout parent in a set-up activity. The badge test sets the user on App and clears it at
 * the end.
 */
package ae.selriria;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ae.selriria.adapters.MyAccountListAdapter;
import ae.selriria.adapters.PaymentSummaryListAdapter;
import ae.selriria.models.CustomerCreditCard;
import ae.selriria.models.MyAccountMenu;
import ae.selriria.models.User;
import ae.selriria.utils.GConvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules the top-up and account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own set-up
     * activity and parent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Only the id and the number are set; starring depends on both.
     */
    private static String starred(int uno, String number) {
        CustomerCreditCard card = new CustomerCreditCard();
        card.CustomerDriverCreditCardUno = uno;
        card.CreditCardNo = number;
        return card.getStarredCreditCardNo();
    }

    @Test
    public void cardNumberIsStarredButItsLastFourDigits() {
        // 16 digits give 12 stars followed by the last four, 1111.
        assertEquals("************1111", starred(7, "4111111111111111"));
        assertEquals("*2345", starred(7, "12345"));
        // Four digits or fewer are shown unchanged.
        assertEquals("1234", starred(7, "1234"));
        // An id of -1 leaves the full number visible.
        assertEquals("4111111111111111", starred(-1, "4111111111111111"));
        assertNull(starred(7, null));
    }

    @Test
    public void conversionsParseTextAndGiveZeroOtherwise() {
        assertEquals(42, GConvert.ToInt("42"));
        assertEquals(9876543210L, GConvert.ToInt64("9876543210"));
        assertEquals(12.75, GConvert.ToDouble("12.75"), 0);
        assertEquals(50.5f, GConvert.ToFloat("50.5"), 0);
        // A decimal text gives 0 rather than 4, and so does an Integer, which is not text.
        assertEquals(0, GConvert.ToInt("4.5"));
        assertEquals(0, GConvert.ToInt(42));
        assertEquals(0, GConvert.ToInt64(null));
        assertEquals(0, GConvert.ToDouble("AED 5"), 0);
        assertEquals(0, GConvert.ToFloat(""), 0);
    }

    private static TextView badge(View row) {
        return (TextView) row.findViewById(R.id.notificationCount);
    }

    @Test
    public void onlyTheNotificationsRowShowsTheUnreadBadge() {
        User user = new User();
        user.UnReadNotification = 3;
        App.setUser(user);
        // The true flag marks the second entry as the notifications row.
        MyAccountListAdapter adapter = new MyAccountListAdapter(activity, R.layout.myaccount_list_row, new ArrayList<>(Arrays.asList(
                new MyAccountMenu("PERSONAL DETAILS", false), new MyAccountMenu("NOTIFICATIONS", true))));
        View row = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, badge(row).getVisibility());
        assertEquals("3", badge(row).getText().toString());
        // A recycled row takes the rule of its new item.
        assertEquals(View.GONE, badge(adapter.getView(0, row, parent)).getVisibility());
        // Clearing the user checks the no-user case and leaves no user set for later tests.
        App.setUser(null);
        assertEquals(View.GONE, badge(adapter.getView(1, null, parent)).getVisibility());
    }

    /**
     * The amount is a JsonPrimitive, so a test can send it either as text or as a number.
     */
    private static JsonObject transaction(String id, String on, JsonPrimitive amount, String type) {
        JsonObject o = new JsonObject();
        o.add("TransactionAmount", amount);
        o.addProperty("TransactionId", id);
        o.addProperty("EnteredOn", on);
        o.addProperty("PaymentType", type);
        return o;
    }

    @Test
    public void paymentRowsShowTheAmountAsSentWithDateAndType() {
        PaymentSummaryListAdapter adapter = new PaymentSummaryListAdapter(activity, 0, Arrays.asList(
                transaction("31", "2024-03-05T14:30:00", new JsonPrimitive("-12.50"), "Extension"),
                transaction("32", "2024-03-06T09:05:00", new JsonPrimitive(50), "Coupon top-up (WELCOME50)")));
        View row = adapter.getView(0, null, parent);
        // The text "-12.50" keeps its trailing zero, showing the amount exactly as sent.
        assertEquals(": AED -12.50", ((TextView) row.findViewById(R.id.lblTransactionAmount)).getText().toString());
        // 14:30 on 5 March is shown as 05 Mar 2024 02:30 PM.
        assertEquals(": 05 Mar 2024 02:30 PM", ((TextView) row.findViewById(R.id.lblTransactionDate)).getText().toString());
        // Passing the first row back in checks that a recycled row takes every value of its new
        // item.
        row = adapter.getView(1, row, parent);
        // The number 50 is shown as 50, not 50.00.
        assertEquals(": AED 50", ((TextView) row.findViewById(R.id.lblTransactionAmount)).getText().toString());
        assertEquals(": 32", ((TextView) row.findViewById(R.id.lblTransactionNo)).getText().toString());
        assertEquals(": Coupon top-up (WELCOME50)", ((TextView) row.findViewById(R.id.lblTransactionType)).getText().toString());
    }
}
