/*
 * Drives the reservation screens end to end against the running backend. The flow covers choosing
 * a window and vehicle at a location, confirming with fare, rental type, payment type and terms,
 * and then checking the wallet and the agreement list. Further tests cover refusals, a reservation
 * request by vehicle type, and state kept across activity recreation and back navigation. One test
 * drops a reply that arrives after the user has left the screen. Balances are read from the
 * backend, so each charge is checked where it is booked.
 */
package ae.selriria.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.SplashActivity;
import ae.selriria.dialogs.IButtonDialogFragment;
import ae.selriria.dialogs.PaymentTypeDialogFragment;
import ae.selriria.dialogs.RentalTypeDialogFragment;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.InstaAlertDialog;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReserveTest extends ReserveBase {

    @Test
    public void reserveVehicleAtLocationChargesFareAndListsAgreement() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        DateTime start = tomorrowAt(14);
        setStart(choose, start); // the new start time refreshes the list itself
        // A 14:00 start fills in an end of 15:00, one hour later.
        assertEquals("02:00 PM", choose.mStartTime.getText().toString());
        assertEquals("03:00 PM", choose.mEndTime.getText().toString());
        // Dubai Marina offers two vehicles for this window.
        assertEquals(2, choose.chooseVehicleListAdapter.getCount());
        View row = row(choose, "DXB K 21034");
        // The row's slot strip has been built, not left empty.
        assertTrue(((ViewGroup) row.findViewById(R.id.time_slot_view)).getChildCount() > 0);

        choose.btnInfo.performClick();
        IButtonDialogFragment info = dialog(IButtonDialogFragment.class);
        assertTrue(AppHost.texts(info.getView()).contains("Marina Walk car park, level B1, bays 10-14."));
        info.dismiss();

        choose.mRentalType.performClick();
        // Index 1 in the rental types is "Daily".
        pickType(RentalTypeDialogFragment.class, 1);
        assertEquals("Daily", choose.mRentalType.getText().toString());

        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034");
        // After "Daily" is picked on the list, the one-hour fare is still AED 15.
        assertEquals("AED 15", confirm.mFare.getText().toString());
        confirm.mRentalType.performClick();
        pickType(RentalTypeDialogFragment.class, 1);
        confirm.mPaymentType.performClick();
        // Index 0 in the payment types is "Wallet".
        pickType(PaymentTypeDialogFragment.class, 0);
        assertEquals("Daily", confirm.mRentalType.getText().toString());
        assertEquals("Wallet", confirm.mPaymentType.getText().toString());
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        assertTrue(lastToast(), until(() -> s(R.string.reservation_confirmed).equals(lastToast())));
        // The starting balance of 955, less the AED 15 fare charged on reserving, leaves 940.
        assertEquals(940, backend.balance(AISHA), 0.001);
        // The agreement list fills after confirmation, so it is polled until it is non-empty.
        assertTrue(until(() -> !main.rentalAgreements.isEmpty()));
        RentalAgreement agreement = main.rentalAgreements.get(0);
        assertEquals("DXB K 21034", agreement.CurrentVehicleId);
        // RentalDate read back with the app's date-time format equals the chosen start.
        assertEquals(start, App.getDateTimeFmt().parseDateTime(agreement.RentalDate));
        assertEquals("Daily", agreement.RentalTypeName);
    }

    @Test
    public void reserveRefusedForPastStartAndUntickedTerms() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        // A start date of yesterday is refused as soon as it is picked.
        pickDate(choose, choose.mStartDate, new DateTime().minusDays(1));
        assertEquals(s(R.string.choose_future_date_msg), lastToast());

        setStart(choose, tomorrowAt(14));
        availability(choose);
        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034");
        // Done is pressed with the terms left unticked.
        confirm.mBtnDone.performClick();
        idle(1000);
        assertEquals(s(R.string.agreement_msg), lastToast());
        // The balance is still 955, so nothing was charged.
        assertEquals(955, backend.balance(AISHA), 0.001);
    }

    @Test
    public void shortBalanceOffersTopUp() throws Exception {
        ChooseVehicleFragment choose = openLocation(OMAR, OMAR_PASS, "Dubai Marina");
        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034");
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        // OMAR's balance is short of the fare, so a top-up offer appears instead of a reservation.
        InstaAlertDialog offer = dialog(InstaAlertDialog.class);
        // The dialog shows its title in upper case.
        assertTrue(AppHost.texts(offer.getView()).contains(s(R.string.low_balance_title).toUpperCase()));
        // Accepting the offer opens the top-up screen, and the backend balance of 30 is unchanged.
        offer.getView().findViewById(R.id.btnPositive).performClick();
        assertNotNull(shown(TopUpFragment.class));
        assertEquals(30, backend.balance(OMAR), 0.001);
    }

    @Test
    public void reserveVehicleTypeWithoutChosenCar() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        choose.btnFindMoreVehicle.performClick();
        // The start before one is chosen is refused for a reservation request.
        assertEquals("THERE SHOULD BE A MINIMUM 2 HOUR DIFFERENCE BETWEEN CURRENT TIME AND START TIME", lastToast());

        setStart(choose, tomorrowAt(14));
        choose.btnFindMoreVehicle.performClick();
        FindMoreVehicleFragment more = shown(FindMoreVehicleFragment.class);
        // Four vehicle types are offered for the window.
        assertEquals(4, more.adapter.getCount());
        // The "Kia Sportage" row is built through the adapter's getView, and its reserve button is
        // clicked.
        for (int i = 0; i < more.adapter.getCount(); i++)
            if (more.adapter.getItem(i).VehicleTypeName.equals("Kia Sportage"))
                more.adapter.getView(i, null, more.getListView()).findViewById(R.id.btnReserve).performClick();
        RentalConfirmationFragment confirm = confirmation();
        // With no car chosen, the button reads as a request and the fare is AED 25.
        assertEquals("Reservation Request", confirm.mBtnDone.getText().toString());
        assertEquals("AED 25", confirm.mFare.getText().toString());
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        assertTrue(lastToast(), until(() -> s(R.string.reservation_confirmed).equals(lastToast())));
        // 955 − 25 = 930.
        assertEquals(930, backend.balance(AISHA), 0.001);
        assertTrue(until(() -> !main.rentalAgreements.isEmpty()));
        // The agreement records the type and the branch rather than a car picked by the user.
        assertEquals("Kia Sportage", main.rentalAgreements.get(0).VehicleTypeName);
        assertEquals("Dubai Marina", main.rentalAgreements.get(0).DepartmentName);
    }

    @Test
    public void locationInfoIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        choose.btnInfo.performClick();
        dialog(IButtonDialogFragment.class);
        // The controller that started main is recreated, and main now points to the new activity.
        // The new activity must show the info dialog again.
        for (ActivityController<? extends Activity> c : AppHost.started)
            if (c.get() == main)
                main = (MainActivity) c.recreate().get();
        IButtonDialogFragment info = dialog(IButtonDialogFragment.class);
        assertTrue(AppHost.texts(info.getView()).contains("Marina Walk car park, level B1, bays 10-14."));
    }

    @Test
    public void endTimeClickWithoutEndDateOpensPicker() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        // selEndDate is static, so clearing it affects every instance. Clicking the end time must
        // fill it in and open the time picker.
        ChooseVehicleFragment.selEndDate = null;
        choose.mEndTime.performClick();
        assertNotNull(ChooseVehicleFragment.selEndDate);
        assertTrue(choose.timePickerDialog.isShowing());
    }

    @Test
    public void storedLocationOpensItsVehiclesAndBackShowsOneMap() throws Exception {
        // A location stored in App before sign-in, with MapFragment's static copy cleared, must
        // lead straight to that location's vehicles after login.
        Location deira = new Location();
        deira.RegDeptUno = 4;
        deira.DepartmentName = "Deira City Centre";
        App.setSelLocation(deira); // as a guest's pick before signing in
        MapFragment.selLocation = null; // as after a fresh start
        startLoggedIn(AISHA, AISHA_PASS);
        ChooseVehicleFragment choose = shown(ChooseVehicleFragment.class);
        assertEquals(4, choose.selLocation.RegDeptUno);
        loaded(choose);

        // Back returns to the map. Once it settles, the map must hold exactly one
        // SupportMapFragment child and show markers.
        main.onBackPressed();
        MapFragment map = shown(MapFragment.class);
        idle(500);
        int maps = 0;
        for (Fragment f : map.getChildFragmentManager().getFragments())
            if (f instanceof SupportMapFragment)
                maps++;
        assertEquals(1, maps);
        assertTrue(map.googleMap.getMarkers().size() > 0);
    }

    @Test
    public void recycledVehicleRowWithoutImageShowsThePlaceholder() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        setStart(choose, tomorrowAt(14));
        // Uses the recycled-row check shared with the guest map tests.
        GuestMapTest.assertRecycledRowWithoutImageShowsThePlaceholder(choose.vehicleListView, choose.chooseVehicleListAdapter);
    }

    @Test
    public void lostMasterDataRestartsAtSplashFromVehiclesAndMap() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        setStart(choose, tomorrowAt(14));
        reserveRow(choose, "DXB K 21034");
        // With masterData cleared, going back to the vehicle list starts SplashActivity, and going
        // back again to the map finishes main.
        App.getUser().masterData = null;
        main.onBackPressed(); // the vehicle list's view again
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onBackPressed(); // the map's view again
        idle(300);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromConfirmationKeepsChosenEnd() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        setStart(choose, tomorrowAt(14));
        // The end is 15:00 the day after a 14:00 start, which makes 25 hours.
        DateTime end = tomorrowAt(15).plusDays(1);
        pickDate(choose, choose.mEndDate, end);
        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034");
        // Back builds a new vehicle-list fragment, which must keep the chosen end date and the
        // 25-hour multiplier, including its trailing space.
        confirm.btnBack.performClick();
        idle(800);
        ChooseVehicleFragment back = shown(ChooseVehicleFragment.class);
        assertNotSame(choose, back);
        assertEquals(App.getDateFmtInMonthText().print(end), back.mEndDate.getText().toString());
        assertEquals("25 HOURS ", back.mRentalMultiplier.getText().toString());

        // Leaving for another menu before the reservation's reply: it is booked and the late reply is dropped.
        confirm = reserveRow(back, "DXB K 21034");
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        // The screen is replaced right after Done, before the reply arrives. confirm is then
        // detached, yet the backend lists one current agreement for customer 1001, so the booking
        // was still made.
        main.replaceFragment(new AccessFragment(), AccessFragment.class.getName(), false);
        idle(2000);
        assertFalse(confirm.isAdded());
        assertEquals(1, post("GetAccessRentalAgreements", "{\"CustomerDriverUno\":1001}").getAsJsonArray().size());
    }
}
