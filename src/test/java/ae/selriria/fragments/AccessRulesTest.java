/*
 * Plain Robolectric tests, outside AppTestBase, of the rules behind the access list, modify and
 * cancel. agreement() builds a two-hour rental from 22:30 to 00:30 the next day, which each test
 * adjusts, and host() gives a bare FragmentActivity in which to bind rows and show dialogs. The
 * tests cover date formatting, Parcel round trips, the status and EDIT shown for each set of
 * agreement flags in recycled list rows, the modify dialog's buttons, and the overlap rule that
 * blocks a modify.
 */
package ae.selriria.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.adapters.AccessListAdapter;
import ae.selriria.dialogs.ModifyRentalDialogFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.RentalSettings;
import ae.selriria.models.User;
import ae.selriria.models.VehicleAvailability;
import ae.selriria.models.VehicleWithAvailability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the access list, modify and cancel rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccessRulesTest {

    static RentalAgreement agreement() {
        RentalAgreement a = new RentalAgreement();
        // The rental crosses midnight, so the start and end dates differ and the 12-hour times run
        // from PM to AM.
        a.RentalDate = a.RentalStartTime = "2031-03-09T22:30:00";
        a.EstimatedEndDate = "2031-03-10T00:30:00";
        a.VehicleImage = "";
        a.TotalFare = "30";
        return a;
    }

    @Test
    public void agreementDatesAcrossMidnightAndEmpty() {
        RentalAgreement a = agreement();
        assertEquals("09 Mar 2031", a.getRentalStartDate());
        assertEquals("10:30 PM", a.getEstimatedRenatalStartTime());
        assertEquals("10 Mar 2031", a.getEstimatedEndDate());
        assertEquals("12:30 AM", a.getEstimatedEndtTime());
        // All three date fields empty give empty strings from every getter.
        a.RentalDate = a.RentalStartTime = a.EstimatedEndDate = "";
        assertEquals("", a.getRentalStartDate() + a.getEstimatedRenatalStartTime() + a.getEstimatedEndDate() + a.getEstimatedEndtTime());
    }

    @Test
    public void agreementKeepsEveryFieldThroughAParcel() {
        RentalAgreement a = agreement();
        a.AgreementUno = 12;
        a.CanModify = a.ExcludedFromDrive = true;
        a.RegDeptUno = 3;
        a.Latitude = 25.0783;
        a.Longitude = 55.1384;
        a.Odometer = 9400;
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        p.setDataPosition(0);
        RentalAgreement b = RentalAgreement.CREATOR.createFromParcel(p);
        assertEquals(12, b.AgreementUno);
        assertEquals(a.EstimatedEndDate, b.EstimatedEndDate);
        // Flags that were left unset must come back false, alongside the ones that were set.
        assertTrue(b.CanModify && b.ExcludedFromDrive && !b.CanCancel && !b.IsAvailable);
        assertEquals(3, b.RegDeptUno);
        assertEquals(55.1384, b.Longitude, 0);
        assertEquals(9400, b.Odometer, 0);
    }

    @Test
    public void accessRowShowsStatusAndEditByTheAgreementFlags() {
        User u = new User();
        // A user with default rental settings is made current before any row is bound.
        u.rentalSettings = new RentalSettings();
        App.setUser(u);
        RentalAgreement booked = agreement(), due = agreement(), started = agreement(), plain = agreement(), available = agreement();
        booked.ExcludedFromDrive = booked.CanCancel = true;
        due.IsAvailable = due.CanIncludeInDrive = due.CanModify = true;
        started.IsAvailable = started.CanIncludeInDrive = true;
        available.IsAvailable = true;
        AccessListAdapter adapter = new AccessListAdapter(host(), 0, Arrays.asList(booked, due, started, plain, available));
        // Flags to expected row, case by case: ExcludedFromDrive with CanCancel gives CONFIRMED
        // with EDIT; IsAvailable, CanIncludeInDrive and CanModify give Active with EDIT; without
        // CanModify, Active without EDIT; no flags, or IsAvailable alone, give CONFIRMED without
        // EDIT.
        View row = assertRow(adapter, 0, null, "CONFIRMED", View.VISIBLE);
        // Every later bind reuses the first view, so each must set the status and EDIT afresh
        // rather than keep the previous row's values.
        assertRow(adapter, 1, row, "Active", View.VISIBLE);
        assertRow(adapter, 2, row, "Active", View.GONE);
        assertRow(adapter, 3, row, "CONFIRMED", View.GONE);
        // Binding position 2 again after the plain row checks that the recycled view does not keep
        // that row's state.
        assertRow(adapter, 2, row, "Active", View.GONE);
        ImageView picture = (ImageView) row.findViewById(R.id.vehicle_image);
        Drawable earlier = new ColorDrawable(Color.RED); // as loaded for an earlier agreement
        picture.setImageDrawable(earlier);
        // Binding the fifth agreement, whose image is empty, must replace a picture left in the
        // recycled view from an earlier one.
        assertRow(adapter, 4, row, "CONFIRMED", View.GONE);
        assertNotSame(earlier, picture.getDrawable());
    }

    /** Binds the row (into a recycled one when given) and checks its status label and EDIT. */
    static View assertRow(AccessListAdapter adapter, int position, View recycled, String status, int edit) {
        View row = adapter.getView(position, recycled, null);
        TextView available = (TextView) row.findViewById(R.id.availableBtn);
        assertEquals(View.VISIBLE, available.getVisibility());
        assertEquals(status, available.getText().toString());
        assertEquals(edit, row.findViewById(R.id.editBtn).getVisibility());
        return row;
    }

    @Test
    public void editDialogOffersOnlyWhatTheAgreementAllows() {
        FragmentActivity host = host();
        RentalAgreement a = agreement();
        a.CanModify = true;
        View dialog = edit(host, a);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnPositive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        a = agreement();
        a.CanCancel = true;
        a.RentalModificationCount = 1;
        // With CanCancel set but one modification already made, there is no modify button, and
        // cancel brings up the cancellation-not-allowed alert, tagged "loading", in upper case.
        dialog = edit(host, a);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnPositive).getVisibility());
        dialog.findViewById(R.id.btnCancel).performClick();
        // The alert is shown through a fragment transaction, so the main looper is idled before
        // the alert is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View alert = host.getSupportFragmentManager().findFragmentByTag("loading").getView();
        assertEquals(host.getString(R.string.cancellation_not_allowed_msg).toUpperCase(),
                ((TextView) alert.findViewById(R.id.txt_message)).getText().toString());
    }

    static View edit(FragmentActivity host, RentalAgreement a) {
        ModifyRentalDialogFragment d = ModifyRentalDialogFragment.newInstance(a);
        // The tag is unique per agreement, and idling the main looper runs the show transaction so
        // that getView returns the laid-out dialog.
        d.show(host.getSupportFragmentManager(), "edit" + a.hashCode());
        shadowOf(Looper.getMainLooper()).idle();
        return d.getView();
    }

    @Test
    public void modifyIsBlockedOnlyByOtherBookingsOfTheSameVehicle() {
        RentalAgreement mine = agreement();
        mine.AgreementUno = 7;
        // The selected window is 10:00 to 12:00, set through static fields before each check.
        ChooseVehicleFragment choose = ChooseVehicleFragment.getInstanceForModify(mine, 300);
        DateTime ten = new DateTime(2031, 3, 9, 10, 0);
        ChooseVehicleFragment.selStartDate = ten;
        ChooseVehicleFragment.selEndDate = ten.plusHours(2);
        FreeVehicle car = new FreeVehicle();
        car.VehicleUno = 2;
        // Each pair gives minute offsets from 10:00 for another booking of vehicle 2: 11:00-13:00
        // overlaps the end, 09:00-13:00 covers the whole window, and 10:30-11:30 lies inside it;
        // all three must block.
        for (int[] other : new int[][]{{60, 180}, {-60, 180}, {30, 90}}) {
            choose.vehicleWithAvailability = new VehicleWithAvailability();
            // The agreement being modified, number 7, and a booking of vehicle 3 both cover the
            // window, yet neither blocks.
            booking(choose, 7, 2, ten, ten.plusHours(2));
            booking(choose, 8, 3, ten, ten.plusHours(2));
            assertTrue(choose.isVehicleAvailableForModify(car));
            booking(choose, 9, 2, ten.plusMinutes(other[0]), ten.plusMinutes(other[1]));
            assertFalse(choose.isVehicleAvailableForModify(car));
        }
    }

    static void booking(ChooseVehicleFragment choose, int agreementUno, int vehicleUno, DateTime from, DateTime to) {
        VehicleAvailability b = new VehicleAvailability();
        b.AgreementUno = agreementUno;
        b.VehicleUno = vehicleUno;
        // Times are printed with the app's own date-time format so the fragment can read them
        // back.
        b.TravelStartDateTime = App.getDateTimeFmt().print(from);
        b.TravelEndDateTime = App.getDateTimeFmt().print(to);
        choose.vehicleWithAvailability.vehicleavailability.add(b);
    }

    static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }
}
