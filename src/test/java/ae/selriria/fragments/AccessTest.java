/*
 * End-to-end tests of the access list and the flows that start from it, run against the backend
 * the test base provides. Each test may first seed reservations with reserve (InsRentalAgreement),
 * then logs in, drives the UI by clicking views and waiting with until and idle, and checks both
 * the screen and the backend, reading agreements back through current. The click and alertText
 * helpers find the dialog to act on through the support fragment manager. The test that pins the
 * Joda clock restores it in a finally block so later tests see real time.
 */
package ae.selriria.fragments;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;


import ae.selriria.App;
import ae.selriria.AppTestBase;
import ae.selriria.R;
import ae.selriria.dialogs.ModifyRentalDialogFragment;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 12-14: the access list, navigating to the vehicle, modifying and cancelling a reservation. */
public class AccessTest extends AppTestBase {

    /**
     * CustomerDriverUno values sent raw in the JSON that reserve and current build, so they must
     * match the accounts the backend holds for the two logins.
     */
    static final int AISHA_UNO = 1001, OMAR_UNO = 1002;

    @Test
    public void accessListShowsOmarsReservation() {
        // Nothing is reserved here, so the row checked is one the backend already holds for this
        // account; the assertions expect it tomorrow from 10:00 to 12:00.
        startLoggedIn(OMAR, OMAR_PASS);
        View row = accessRow();
        // The expected date is rebuilt from the device clock and printed with the app's own
        // month-text format, so the check holds on any day.
        DateTime start = DateTime.now().plusDays(1).withTime(10, 0, 0, 0);
        assertEquals("Kia Sportage", text(row, R.id.vehicle_model));
        assertEquals(": DXB K 21077", text(row, R.id.lblPlate));
        assertEquals(": Dubai Marina", text(row, R.id.lblLocation));
        assertEquals(": " + App.getDateFmtInMonthText().print(start), text(row, R.id.lblStartDate));
        assertEquals(": 10:00 AM", text(row, R.id.lblStartTime));
        assertEquals(": 12:00 PM", text(row, R.id.lblEndTime));
        assertEquals("CONFIRMED", text(row, R.id.availableBtn));
        // A CONFIRMED row offers the edit button that the modify and cancel tests click.
        assertEquals(View.VISIBLE, row.findViewById(R.id.editBtn).getVisibility());
    }

    @Test
    public void navigateShowsVehicleThenFuelPumps() {
        // Starting five minutes ahead for an hour gives the DRIVE screen an agreement to pick up
        // for the navigate button.
        reserve(AISHA_UNO, 1, DateTime.now().plusMinutes(5), 60);
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.Drive.getValue());
        final DriveFragment drive = shown(DriveFragment.class);
        // The agreement arrives asynchronously; clicking navigate before it is set would leave
        // nothing to navigate to.
        assertTrue(until(() -> drive.driveRentalAgreement != null));
        drive.mNavigateBtn.performClick();
        final NavigateFragment nav = shown(NavigateFragment.class);
        // Exactly one marker, the vehicle, at the same coordinates DriveRulesTest uses for vehicle
        // 1.
        assertTrue(until(() -> nav.googleMap != null && nav.googleMap.getMarkers().size() == 1));
        Marker car = nav.googleMap.getMarkers().get(0);
        assertEquals(25.0783, car.getPosition().latitude, 1e-6);
        assertEquals(55.1384, car.getPosition().longitude, 1e-6);
        nav.mPetrolBtn.performClick();
        // After the petrol button the marker count reaches three, and the first marker is then
        // expected to carry a fuel station's title, so the order getMarkers returns matters.
        assertTrue(until(() -> nav.googleMap.getMarkers().size() == 3));
        assertEquals("ENOC Al Sufouh", nav.googleMap.getMarkers().get(0).getTitle());
    }

    @Test
    public void modifyShortensReservationToOneHour() {
        startLoggedIn(OMAR, OMAR_PASS);
        // The edit button opens a dialog whose positive button leads to ChooseVehicleFragment in
        // modify mode, where mBtnModify shows once the screen has loaded.
        accessRow().findViewById(R.id.editBtn).performClick();
        click(R.id.btnPositive);
        final ChooseVehicleFragment choose = shown(ChooseVehicleFragment.class);
        assertTrue(until(() -> choose.mBtnModify.getVisibility() == View.VISIBLE));
        choose.mEndTime.performClick();
        idle(200);
        // The picker's minute field counts half-hour steps (ReserveBase passes minute / 30), so 0
        // means 11:00, one hour after the 10:00 start.
        choose.timePickerDialog.updateTime(11, 0);
        choose.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the requests triggered by the new end time finish before modify is pressed.
        idle(1500);
        choose.mBtnModify.performClick();
        final RentalConfirmationFragment confirm = shown(RentalConfirmationFragment.class);
        assertTrue(until(() -> confirm.selRentalFare != null));
        assertEquals("AED 25", confirm.mFare.getText().toString());
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        assertTrue(until(() -> shown(AccessFragment.class) != null));
        JsonObject a = current(OMAR_UNO).get(0).getAsJsonObject();
        // The backend's agreement now ends tomorrow at 11:00, printed in the app's date-time
        // format, and counts one modification.
        assertEquals(App.getDateTimeFmt().print(DateTime.now().plusDays(1).withTime(11, 0, 0, 0)), a.get("EstimatedEndDate").getAsString());
        assertEquals(1, a.get("RentalModificationCount").getAsInt());
        // Expected balance is 30 + 50 - 25 = 55, the 25 matching the AED 25 fare shown on the
        // confirmation; the balance button must then show the same AED 55.
        assertEquals(30 + 50 - 25, backend.balance(OMAR), 0.001);
        assertTrue(until(() -> "AED 55".equals(text(main.getWindow().getDecorView(), R.id.btnAmount))));
    }

    @Test
    public void modifyingAStartedAgreementStartsAfterNow() {
        DateTime now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
        // Pins the clock at ten past the last half hour, e.g. 14:47 becomes 14:40, so the
        // agreement built below started at 14:00 and ends at 16:00.
        DateTimeUtils.setCurrentMillisFixed(now.withMinuteOfHour(now.getMinuteOfHour() / 30 * 30 + 10).getMillis());
        try {
            startLoggedIn(AISHA, AISHA_PASS);
            RentalAgreement started = new RentalAgreement();
            started.RegDeptUno = 1;
            started.CurrentVehicleUno = 1;
            started.RentalDate = App.getDateTimeFmt().print(DateTime.now().minusMinutes(40));
            started.EstimatedEndDate = App.getDateTimeFmt().print(DateTime.now().plusMinutes(80));
            // The fragment is opened directly with a hand-built agreement, so no backend
            // reservation is involved.
            main.replaceFragment(ChooseVehicleFragment.getInstanceForModify(started, 300), "", true);
            // For an agreement already under way, modify mode starts at the next half-hour slot
            // after now, 14:40 + 20 = 15:00 in the example, not at its RentalDate.
            assertEquals(DateTime.now().plusMinutes(20), ChooseVehicleFragment.selStartDate);
        } finally {
            // Without the finally, a failed assertion would leave the clock frozen for every later
            // test.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void cancelChargesHalfTheFareTwoToTwentyFourHoursAhead() {
        // The reservation starts three hours ahead; the cancellation quote for it is AED 15.
        reserve(AISHA_UNO, 1, DateTime.now().plusHours(3), 120);
        startLoggedIn(AISHA, AISHA_PASS);
        accessRow().findViewById(R.id.editBtn).performClick();
        click(R.id.btnCancel);
        // The double space before AED is part of the message; the comparison is exact.
        assertEquals("A CANCELLATION AMOUNT OF  AED 15 WILL BE DEDUCTED FROM YOUR ACCOUNT", alertText());
        click(R.id.btnPositive);
        assertEquals("YOUR RENTAL HAS BEEN CANCELLED.", alertText());
        // After cancelling, the backend holds no current agreement for the account.
        assertEquals(0, current(AISHA_UNO).size());
        // Balance goes from 955 to 955 - 15 = 940; once the alert is closed the balance button
        // must show AED 940.
        assertEquals(955 - 15, backend.balance(AISHA), 0.001);
        click(R.id.btnPositive);
        assertTrue(until(() -> "AED 940".equals(text(main.getWindow().getDecorView(), R.id.btnAmount))));
    }

    @Test
    public void cancellationQuoteFollowsTheFeeBands() {
        DateTime now = DateTime.now();
        // Three one-hour reservations 70 minutes, 5 hours and 30 hours ahead, one per fee band;
        // quote reads them by position, so main.rentalAgreements must list them in that order.
        reserve(AISHA_UNO, 1, now.plusMinutes(70), 60);
        reserve(AISHA_UNO, 1, now.plusHours(5), 60);
        reserve(AISHA_UNO, 1, now.plusHours(30), 60);
        startLoggedIn(AISHA, AISHA_PASS);
        // Called only so the access list loads and fills main.rentalAgreements before quote reads
        // it.
        accessRow();
        assertEquals("A CANCELLATION AMOUNT OF  AED 15 WILL BE DEDUCTED FROM YOUR ACCOUNT", quote(0));
        // 70 minutes ahead quotes AED 15, 5 hours ahead AED 7.5, and 30 hours ahead no amount,
        // just a confirmation question.
        assertEquals("A CANCELLATION AMOUNT OF  AED 7.5 WILL BE DEDUCTED FROM YOUR ACCOUNT", quote(1));
        assertEquals("DO YOU REALLY WANT TO CANCEL?", quote(2));

        // Closing the dialog before the quote arrives drops the late quote without failing.
        ModifyRentalDialogFragment edit = ModifyRentalDialogFragment.newInstance(main.rentalAgreements.get(0));
        edit.show(main.getSupportFragmentManager(), "edit");
        idle(500);
        // The cancel click starts the quote request; the dismiss right after means the reply
        // arrives for a dialog that is no longer added.
        edit.getView().findViewById(R.id.btnCancel).performClick();
        edit.dismiss();
        idle(1500);
        assertFalse(edit.isAdded());
    }

    // ---- helpers

    /** The fee quoted for cancelling the access list's agreement at that position, declined. */
    String quote(int position) {
        // A fresh dialog for each position, shown over the access list already loaded.
        ModifyRentalDialogFragment.newInstance(main.rentalAgreements.get(position)).show(main.getSupportFragmentManager(), "edit");
        click(R.id.btnCancel);
        String quoted = alertText();
        // The second btnCancel click lands on the alert, the last added fragment with that id,
        // declining so the agreement stays for the next quote.
        click(R.id.btnCancel);
        return quoted;
    }

    View accessRow() {
        // Returns the first visible row only, so tests that use it depend on the list's order.
        menu(InstaMenu.Access.getValue());
        final AccessFragment access = shown(AccessFragment.class);
        assertTrue(until(() -> access.mMyRentalListView.getChildCount() > 0));
        return access.mMyRentalListView.getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the view with that id in the dialog shown last. */
    void click(int id) {
        // Waits so the dialog opened by the previous action is added before the search.
        idle(500);
        Fragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f != null && f.isAdded() && f.getView() != null && f.getView().findViewById(id) != null) top = f;
        top.getView().findViewById(id).performClick();
        // Gives any network reply the click causes time to arrive before the caller checks it.
        idle(1500);
    }

    String alertText() {
        // Polls until the fragment under the tag "loading" is an InstaAlertDialog, then reads its
        // message view.
        assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("loading") instanceof InstaAlertDialog));
        InstaAlertDialog d = (InstaAlertDialog) main.getSupportFragmentManager().findFragmentByTag("loading");
        return text(d.getView(), R.id.txt_message);
    }

    JsonArray current(int customerDriverUno) {
        // The body is built by string concatenation, so the number goes in unquoted; the reply is
        // the JSON array of the account's access agreements.
        return post("GetAccessRentalAgreements", "{\"CustomerDriverUno\":" + customerDriverUno + "}").getAsJsonArray();
    }

    void reserve(int customerDriverUno, int vehicleUno, DateTime from, int minutes) {
        // Dates are printed with the app's date-time formatter; the end is start plus the given
        // minutes.
        JsonElement r = post("InsRentalAgreement", "{\"CustomerDriverUno\":" + customerDriverUno + ",\"VehicleUno\":" + vehicleUno
                + ",\"RentalDate\":\"" + App.getDateTimeFmt().print(from) + "\",\"EstimatedEndDate\":\""
                + App.getDateTimeFmt().print(from.plusMinutes(minutes)) + "\"}");
        // Fails with the whole reply as the message when respStatus is false.
        assertTrue(r.toString(), r.getAsJsonObject().get("respStatus").getAsBoolean());
    }
}
