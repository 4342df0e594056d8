package ae.selriria.fragments;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;

import java.lang.reflect.Field;

import ae.selriria.AppTestBase;
import ae.selriria.R;

/** Drives the reserve screens: a location from the map, the date and time pickers, a vehicle row. */
abstract class ReserveBase extends AppTestBase {

    /** Logs in, taps the info window of the location's marker and waits for its vehicles. */
    ChooseVehicleFragment openLocation(String user, String password, String name) throws Exception {
        startLoggedIn(user, password);
        MapFragment map = shown(MapFragment.class);
        Field f = MapFragment.class.getDeclaredField("googleMap");
        // setAccessible allows the read whatever the field's access.
        f.setAccessible(true);
        final GoogleMap[] googleMap = new GoogleMap[1];
        // The result of until is ignored. If no marker ever appears, the failure shows up at
        // shown() below.
        until(() -> (googleMap[0] = (GoogleMap) get(f, map)) != null && !googleMap[0].getMarkers().isEmpty());
        // Every marker with that title is tapped. An unknown name taps none.
        for (Marker m : googleMap[0].getMarkers())
            if (name.equals(m.getTitle()))
                googleMap[0].getOnInfoWindowClickListener().onInfoWindowClick(m);
        ChooseVehicleFragment choose = shown(ChooseVehicleFragment.class);
        loaded(choose);
        return choose;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            // Turns the checked exception into an unchecked one so get() fits in a lambda.
            throw new IllegalStateException(e);
        }
    }

    void loaded(ChooseVehicleFragment choose) {
        // Lets the request start and set isInNetworkCall before waiting on it. The idle after lets
        // the reply reach the views.
        idle(300);
        until(() -> !choose.isInNetworkCall);
        idle(300);
    }

    void availability(ChooseVehicleFragment choose) {
        choose.mBtnGetAvailability.performClick();
        loaded(choose);
    }

    /** Sets a time with the half-hour time picker the button opens, as the user does. */
    void pickTime(ChooseVehicleFragment choose, View button, int hour, int minute) {
        button.performClick();
        idle(200);
        // The picker's minute is a half-hour index: 0 to 29 give 0 (:00) and 30 to 59 give 1
        // (:30).
        choose.timePickerDialog.updateTime(hour, minute / 30);
        choose.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(choose);
    }

    /** Opens the button's date picker and answers it with that day. */
    void pickDate(ChooseVehicleFragment choose, View button, DateTime day) {
        button.performClick();
        idle(200);
        // DatePicker months run 0 to 11 and Joda's run 1 to 12, hence the -1. onDateSet is called
        // directly, then the picker is dismissed.
        choose.onDateSet(choose.datePickerDialog, day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        choose.datePickerDialog.dismiss();
        loaded(choose);
    }

    /** Start date then start time; the end follows one hour later. */
    void setStart(ChooseVehicleFragment choose, DateTime start) {
        pickDate(choose, choose.mStartDate, start);
        pickTime(choose, choose.mStartTime, start.getHourOfDay(), start.getMinuteOfHour());
    }

    /** The vehicle's row as the list shows it. */
    View row(ChooseVehicleFragment choose, String vehicleId) {
        for (int i = 0; i < choose.vehicleListView.getChildCount(); i++) {
            TextView id = (TextView) choose.vehicleListView.getChildAt(i).findViewById(R.id.txt_vehicle_id);
            // endsWith because the shown text carries a "VEHICLE ID : " prefix.
            if (id != null && id.getText().toString().endsWith(vehicleId))
                return choose.vehicleListView.getChildAt(i);
        }
        throw new AssertionError("no row for " + vehicleId + " among " + choose.vehicleListView.getChildCount());
    }

    /** Taps RESERVE on the vehicle's row and waits for the confirmation with its fare. */
    RentalConfirmationFragment reserveRow(ChooseVehicleFragment choose, String vehicleId) {
        row(choose, vehicleId).findViewById(R.id.btnReserve).performClick();
        return confirmation();
    }

    RentalConfirmationFragment confirmation() {
        RentalConfirmationFragment confirm = shown(RentalConfirmationFragment.class);
        // selRentalFare stays null until the fare reply arrives.
        until(() -> confirm.selRentalFare != null);
        return confirm;
    }

    /** The dialog of that type once its view is up. */
    <T extends Fragment> T dialog(Class<T> type) {
        final Object[] found = new Object[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null)
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Taps the row at that position in the open rental or payment type dialog. */
    void pickType(Class<? extends Fragment> type, int position) {
        ListView list = (ListView) dialog(type).getView().findViewById(R.id.orderTypeListView);
        // Clicks with no view, passing the position as the id too.
        list.performItemClick(null, position, position);
        idle(300);
    }

    String s(int id) {
        return context().getString(id);
    }

    static DateTime tomorrowAt(int hour) {
        // Tomorrow at hour:00:00.000 in the default time zone.
        return new DateTime().plusDays(1).withTime(hour, 0, 0, 0);
    }
}
