/*
 * Checks the rules behind the DRIVE screen by calling DriveFragment and ColorTool directly instead
 * of going through taps. A logged-in DRIVE screen serves only as a host whose views exist; each
 * test overwrites driveRentalAgreement and App's current location with values from openRental and
 * fix, then calls isUserNearByVehicle or updateReservationTimer and reads the result.
 */
package ae.selriria.fragments;

import android.graphics.Color;
import android.location.Location;

import org.joda.time.DateTime;
import org.junit.Test;

import ae.selriria.App;
import ae.selriria.AppTestBase;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.ColorTool;
import ae.selriria.utils.InstaMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the DRIVE screen rests on: the remote's hotspot colours, nearness, the time left. */
public class DriveRulesTest extends AppTestBase {

    /** Vehicle 1 at Dubai Marina. */
    private static final double LAT = 25.0783, LNG = 55.1384;

    /** An empty DRIVE screen (omar's reservation is tomorrow; his access radius is 500 m). */
    private DriveFragment drive() {
        // The screen is opened for real so its views, such as mReservationTimer, exist before
        // tests overwrite its agreement.
        startLoggedIn(OMAR, OMAR_PASS);
        menu(InstaMenu.Drive.getValue());
        return shown(DriveFragment.class);
    }

    @Test
    public void remoteHotspotColourMatchesWithinTheToleranceOnEachChannelIgnoringAlpha() {
        ColorTool ct = new ColorTool();
        // Red against (230, 25, 25) differs by exactly 25 on each channel and still matches, so
        // the bound is inclusive.
        assertTrue(ct.closeMatch(Color.RED, Color.rgb(230, 25, 25), 25));
        // 229 is 26 below 255 on red alone, and that single channel is enough to fail the match.
        assertFalse(ct.closeMatch(Color.RED, Color.rgb(229, 0, 0), 25));
        // The green cases move red, green and blue by 26 one at a time; each fails alone, so every
        // channel is checked.
        assertFalse(ct.closeMatch(Color.GREEN, Color.rgb(26, 255, 0), 25));
        assertFalse(ct.closeMatch(Color.GREEN, Color.rgb(0, 229, 0), 25));
        assertFalse(ct.closeMatch(Color.GREEN, Color.rgb(0, 255, 26), 25));
        // Alpha 0 against opaque green still matches: alpha is not compared.
        assertTrue(ct.closeMatch(Color.GREEN, Color.argb(0, 0, 255, 0), 25));
    }

    private static RentalAgreement openRental(double lat, double lng, String estimatedEnd) {
        RentalAgreement a = new RentalAgreement();
        a.RentalStatusUno = 2;
        a.Latitude = lat;
        a.Longitude = lng;
        a.EstimatedEndDate = estimatedEnd;
        return a;
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void nearMeansAFixWithinTheRadiusOrAVehicleWithoutPosition() {
        // Each check changes only App's current location or the agreement, showing how
        // isUserNearByVehicle combines the two.
        DriveFragment drive = drive();
        drive.driveRentalAgreement = openRental(LAT, LNG, "");
        App.setCurrentLocation(fix(LAT + 0.0036, LNG)); // about 400 m
        assertTrue(drive.isUserNearByVehicle());
        App.setCurrentLocation(fix(LAT + 0.0054, LNG)); // about 600 m
        assertFalse(drive.isUserNearByVehicle());
        App.setCurrentLocation(fix(0, LNG)); // a zero coordinate is no fix
        assertFalse(drive.isUserNearByVehicle());
        App.setCurrentLocation(null);
        assertFalse(drive.isUserNearByVehicle());
        drive.driveRentalAgreement = openRental(0, 0, ""); // vehicle position unknown: allowed
        assertTrue(drive.isUserNearByVehicle());
    }

    @Test
    public void remainingTimeShowsHoursAndMinutesLeftOrOverdue() {
        DriveFragment drive = drive();
        DateTime now = new DateTime();
        int[] minutes = {125, 61, 120, -45};
        // Hours are singular for 1 and plural otherwise, MINUTES stays plural even for 1, a whole
        // number of hours drops the minutes, and an overdue end shows negative minutes alone.
        String[] shown = {"TIME LEFT: 2 HOURS 5 MINUTES", "TIME LEFT: 1 HOUR 1 MINUTES", "TIME LEFT: 2 HOURS", "TIME LEFT: -45 MINUTES"};
        for (int i = 0; i < minutes.length; i++) {
            // half a minute more, so that the seconds passing while the test runs change no minute
            DateTime end = now.plusMinutes(minutes[i]).plusSeconds(minutes[i] > 0 ? 30 : -30);
            drive.driveRentalAgreement = openRental(LAT, LNG, App.getDateTimeFmt().print(end));
            drive.updateReservationTimer();
            // Trimmed because only the words are checked, not surrounding spacing.
            assertEquals(shown[i], drive.mReservationTimer.getText().toString().trim());
        }
    }
}
