/*
 * Checks that the balance and the access list refresh on their own after changes made straight on
 * the backend: the old values must still show after 50 s, and the new ones once a minute has
 * passed.
 */
package ae.selriria;

import android.widget.ListView;

import org.junit.Test;

import java.time.LocalDate;

import ae.selriria.fragments.AccessFragment;
import ae.selriria.utils.InstaMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RefreshTest extends AppTestBase {

    /** A change made on the backend by another client, through its HTTP endpoint. */
    private void change(String endpoint, String json) {
        assertTrue(post(endpoint, json).getAsJsonObject().get("respStatus").getAsBoolean());
    }

    @Test
    public void backendChangesShowInBalanceAndAccessListWithinAMinute() throws Exception {
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.Access.getValue());
        final ListView list = view(shown(AccessFragment.class), R.id.access_list);
        assertEquals("AED 955", main.mBtnAmount.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        change("TopUpMembershipAccount", "{\"UserId\":1001,\"MembershipCouponId\":2}");
        String day = LocalDate.now().plusDays(2).toString();
        change("InsRentalAgreement", "{\"CustomerDriverUno\":1001,\"VehicleUno\":1,\"RentalDate\":\"" + day
                + "T09:00:00\",\"EstimatedEndDate\":\"" + day + "T11:00:00\"}");
        // Expected 955 + 100 - 2 * 15 = 1025, the figure the balance button must show at the end.
        assertEquals(955 + 100 - 2 * 15, backend.balance(AISHA), 0.001);

        idle(50000);
        assertEquals("AED 955", main.mBtnAmount.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        // Another 10 s takes the total past 60 s; the poll then waits for both the new balance and
        // the single new access row.
        idle(10000);
        assertTrue(until(() -> "AED 1025".equals(main.mBtnAmount.getText().toString()) && list.getAdapter().getCount() == 1));
    }
}
