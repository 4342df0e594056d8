/*
 * Checks the reservation rules on the vehicle-choice screens: window length and order, how far
 * back a start may lie, rounding to half hours, the balance-less-buffer check, how the slot strip
 * marks bookings and handles taps, and vehicle order by distance. A refusal is read as the toast
 * an action leaves behind. The strip helpers build a FreeVehicle's slot strip straight from
 * hand-made bookings, so those tests need a signed-in main activity but no vehicle list.
 */
package ae.selriria.fragments;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.SlotModel;
import ae.selriria.models.VehicleAvailability;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.Slot.SlotType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReserveRulesTest extends ReserveBase {

    @Test
    public void windowMustLastOneHourToTheMaximumAndEndAfterStart() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        DateTime start = tomorrowAt(14);
        setStart(choose, start);
        assertNull(refusal(() -> availability(choose)));
        // With the start at 14:00, an end of 14:30 gives 30 minutes, which is under the one-hour
        // minimum, and an end of 13:30 lies before the start.
        assertEquals(s(R.string.error_minimum_rental_duration), refusal(() -> pickTime(choose, choose.mEndTime, 14, 30)));
        assertEquals(s(R.string.end_time_greater_start), refusal(() -> pickTime(choose, choose.mEndTime, 13, 30)));
        // The end is set to 14:00 on the start day without a check, so moving the end date three
        // days on gives exactly 72 hours, which is accepted. An end of 14:30 on that day makes
        // 72.5 hours and is refused.
        pickTime(choose, choose.mEndTime, 14, 0);
        assertNull(refusal(() -> pickDate(choose, choose.mEndDate, start.plusDays(3))));
        assertEquals(s(R.string.rental_duration_error_msg) + "72 HOUR", refusal(() -> pickTime(choose, choose.mEndTime, 14, 30)));
    }

    @Test
    public void startMayBeInTheCurrentHalfHourButNotBefore() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        // Minutes 29 and 59 are the last of a half hour, and the loop sleeps through them.
        while (new DateTime().getMinuteOfHour() % 30 == 29)
            Thread.sleep(1000); // the half hour must not turn while the test runs
        // slot is the start of the current half hour. At 10:47, 47 / 30 * 30 = 30 gives 10:30, so
        // a start of 10:00 must be refused and 10:30 accepted.
        DateTime now = new DateTime(), slot = now.withTime(now.getHourOfDay(), now.getMinuteOfHour() / 30 * 30, 0, 0);
        setStart(choose, slot.minusMinutes(30));
        assertEquals(s(R.string.choose_future_date_msg), refusal(() -> availability(choose)));
        setStart(choose, slot);
        assertNull(refusal(() -> availability(choose)));
        // A start in the current half hour must also go through to a confirmed reservation, not
        // only pass the availability check.
        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034");
        confirm.mTermsCheckBox.setChecked(true);
        confirm.mBtnDone.performClick();
        assertTrue(lastToast(), until(() -> s(R.string.reservation_confirmed).equals(lastToast())));
    }

    @Test
    public void nearestTimeRoundsToTheHalfHour() {
        // The fragment is never attached and the date is fixed, so the result does not depend on
        // the clock.
        ChooseVehicleFragment choose = new ChooseVehicleFragment();
        DateTime day = new DateTime(2030, 3, 10, 0, 0);
        // Each row is {hour, minute} in and {hour, minute} expected. Minutes 0 and 14 give :00,
        // minutes 15 to 30 give :30, and minutes 40 and 59 give the next hour. The 25 seconds on
        // every input are dropped.
        int[][] cases = {{10, 0, 10, 0}, {10, 14, 10, 0}, {10, 15, 10, 30}, {10, 29, 10, 30}, {10, 30, 10, 30}, {10, 40, 11, 0}, {10, 59, 11, 0}};
        for (int[] c : cases)
            assertEquals(c[0] + ":" + c[1], day.withTime(c[2], c[3], 0, 0), choose.getNearestTime(day.withTime(c[0], c[1], 25, 0)));
        // Rounding up from 23:50 crosses midnight into the next day.
        assertEquals(day.plusDays(1), choose.getNearestTime(day.withTime(23, 50, 0, 0)));
    }

    @Test
    public void balanceLessBufferMustCoverTheFare() throws Exception {
        ChooseVehicleFragment choose = openLocation(AISHA, AISHA_PASS, "Dubai Marina");
        RentalConfirmationFragment confirm = reserveRow(choose, "DXB K 21034"); // one hour: AED 15, buffer 20
        confirm.mTermsCheckBox.setChecked(true);
        // The balance is changed on the app's own user object. 34.5 less the buffer of 20 leaves
        // 14.5, which is short of the fare of 15, so a dialog appears and must be dismissed.
        App.getUser().membershipBalance.NetAmount = 34.5;
        confirm.mBtnDone.performClick();
        dialog(InstaAlertDialog.class).dismiss();
        // 35 − 20 = 15 equals the fare exactly, and equality is enough to confirm the reservation.
        App.getUser().membershipBalance.NetAmount = 35;
        confirm.mBtnDone.performClick();
        assertTrue(lastToast(), until(() -> s(R.string.reservation_confirmed).equals(lastToast())));
    }

    @Test
    public void slotStripMarksChosenWindowAndOverlappingBookings() throws Exception {
        startLoggedIn(AISHA, AISHA_PASS);
        DateTime t = tomorrowAt(14);
        FreeVehicle free = strip(t, t.plusHours(1), null);
        // 48 half-hour slots cover 24 hours, starting two hours before the window opens.
        assertEquals(48, free.getSlotModels().size());
        assertEquals(t.minusHours(2), free.getSlotModels().get(0).dateTime);
        assertEquals(Arrays.asList(t, t.plusMinutes(30)), slots(free, SlotType.Selected));
        assertTrue(free.isAvailable());

        // A booking from 14:40 to 15:40 marks every half-hour slot it touches as reserved: 14:30,
        // 15:00 and 15:30. Because the window overlaps it, no slot is selected and the vehicle is
        // unavailable.
        FreeVehicle booked = strip(t, t.plusHours(1), null, t.plusMinutes(40), t.plusMinutes(100));
        assertEquals(Arrays.asList(t.plusMinutes(30), t.plusMinutes(60), t.plusMinutes(90)), slots(booked, SlotType.Reserved));
        assertTrue(slots(booked, SlotType.Selected).isEmpty());
        assertFalse(booked.isAvailable());

        // The window's end is exclusive. A booking starting exactly at that end leaves the vehicle
        // available, while one inside a longer window does not.
        assertFalse("booking inside the window", strip(t, t.plusHours(4), null, t.plusHours(1), t.plusHours(2)).isAvailable());
        assertTrue("booking from the window's end", strip(t, t.plusHours(1), null, t.plusHours(1), t.plusHours(2)).isAvailable());
        // strip gives every booking agreement 7, so an overlap is ignored when that same agreement
        // is the one being modified.
        RentalAgreement editing = new RentalAgreement();
        editing.AgreementUno = 7;
        assertTrue("the agreement being modified", strip(t, t.plusHours(1), editing, t, t.plusHours(1)).isAvailable());

        // These times use a pattern other than the app's date-time format. Such a booking makes
        // the vehicle unavailable and leaves the strip with no slots.
        FreeVehicle unreadable = new FreeVehicle();
        unreadable.VehicleUno = 1;
        VehicleAvailability booking = new VehicleAvailability();
        booking.VehicleUno = 1;
        booking.TravelStartDateTime = t.toString("yyyy-MM-dd HH:mm");
        booking.TravelEndDateTime = t.plusHours(1).toString("yyyy-MM-dd HH:mm");
        unreadable.addTimeSlotsToView(main, Arrays.asList(booking), t, t.plusHours(1), null);
        assertFalse("a booking whose times cannot be read", unreadable.isAvailable());
        assertTrue(unreadable.getSlotModels().isEmpty());
    }

    @Test
    public void vehiclesSortByDistanceLargestFirstWithNoDistanceLast() throws Exception {
        // distance is set by reflection, including null for a vehicle with no distance.
        Field distance = FreeVehicle.class.getDeclaredField("distance");
        distance.setAccessible(true);
        List<FreeVehicle> vehicles = new ArrayList<>();
        for (Double d : new Double[]{2.0, null, 5.0, 2.0}) {
            FreeVehicle v = new FreeVehicle();
            distance.set(v, d);
            vehicles.add(v);
        }
        List<FreeVehicle> sorted = new ArrayList<>(vehicles);
        // Collections.sort is stable. The result is 5.0 first, then the two 2.0 vehicles in input
        // order (indexes 0 and 3), and null last.
        Collections.sort(sorted);
        assertEquals(Arrays.asList(vehicles.get(2), vehicles.get(0), vehicles.get(3), vehicles.get(1)), sorted);
    }

    @Test
    public void slotTapsExtendTheSelectionButNotAcrossABooking() throws Exception {
        startLoggedIn(AISHA, AISHA_PASS);
        DateTime t = tomorrowAt(14);
        // The window runs from 14:00 to 15:00, with a booking from 16:00 to 17:00.
        FreeVehicle free = strip(t, t.plusHours(1), null, t.plusHours(2), t.plusHours(3));
        List<DateTime> extended = Arrays.asList(t, t.plusMinutes(30), t.plusMinutes(60), t.plusMinutes(90));
        // Tapping the 15:30 slot stretches the selection to cover 14:00 through 15:30.
        tap(free, t.plusMinutes(90));
        assertEquals(extended, slots(free, SlotType.Selected));
        // A tap at 17:30 would cross the 16:00 booking, so it is refused and the selection is
        // unchanged. Tapping the booked 16:00 slot itself is refused the same way.
        assertEquals(s(R.string.already_reserved_message), refusal(() -> tap(free, t.plusMinutes(210))));
        assertEquals(extended, slots(free, SlotType.Selected));
        assertEquals(s(R.string.already_reserved_message), refusal(() -> tap(free, t.plusHours(2))));
    }

    /**
     * Earlier toasts are cleared first, so the result is the toast this action showed, or null
     * when it showed none.
     */
    private String refusal(Runnable action) {
        ShadowToast.reset();
        action.run();
        return lastToast();
    }

    /** A vehicle's slot strip for the window, with bookings (start, end pairs) of agreement 7. */
    private FreeVehicle strip(DateTime from, DateTime to, RentalAgreement editing, DateTime... bookings) {
        FreeVehicle vehicle = new FreeVehicle();
        vehicle.VehicleUno = 1;
        List<VehicleAvailability> list = new ArrayList<>();
        // An odd number of bookings runs past the array at bookings[i + 1].
        for (int i = 0; i < bookings.length; i += 2) {
            VehicleAvailability a = new VehicleAvailability();
            a.VehicleUno = 1;
            a.AgreementUno = 7;
            // Times are printed with the app's own format so the strip can read them back.
            a.TravelStartDateTime = App.getDateTimeFmt().print(bookings[i]);
            a.TravelEndDateTime = App.getDateTimeFmt().print(bookings[i + 1]);
            list.add(a);
        }
        vehicle.addTimeSlotsToView(main, list, from, to, editing);
        return vehicle;
    }

    /**
     * Times come back in strip order, which the asserts compare against ascending lists.
     */
    private static List<DateTime> slots(FreeVehicle vehicle, SlotType type) {
        List<DateTime> out = new ArrayList<>();
        for (SlotModel m : vehicle.getSlotModels())
            if (m.getSlotType() == type)
                out.add(m.dateTime);
        return out;
    }

    /**
     * isEqual compares instants only, so a time built with plusMinutes matches the slot's time.
     * Every matching slot is clicked.
     */
    private static void tap(FreeVehicle vehicle, DateTime at) {
        for (SlotModel m : vehicle.getSlotModels())
            if (m.dateTime.isEqual(at))
                m.slot.performClick();
    }
}
