/*
 * Pins down the date formats that App hands out, and GenUtils' permission checks. The wire format
 * prints whole seconds without an offset, and it also parses ISO text that carries milliseconds or
 * a Z zone. The date and time display formats must join into the without-second pattern even under
 * an Arabic default locale. Notification rewrites its wire time for display. The default locale is
 * saved when the test object is built and restored after each test, because one test changes it.
 */
package ae.selriria;

import android.Manifest;
import android.content.pm.PackageManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import ae.selriria.models.Notification;
import ae.selriria.utils.GenUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The date formats every screen and request rests on, and the permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    /**
     * Captured per test instance, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void wireFormatRoundTripsAndReadsIsoOutput() {
        DateTime d = new DateTime(2024, 3, 5, 14, 30, 15);
        // 14:30:15 prints with no milliseconds and no zone, and parses back to the same instant.
        assertEquals("2024-03-05T14:30:15", App.getDateTimeFmt().print(d));
        assertEquals(d, App.getDateTimeFmt().parseDateTime("2024-03-05T14:30:15"));
        // DateTime.toString includes milliseconds and an offset; the parser keeps the 250 ms, so
        // the instants match.
        assertEquals(d.plusMillis(250).getMillis(), App.getDateTimeFmt().parseDateTime(d.plusMillis(250).toString()).getMillis());
        DateTime utc = new DateTime(2024, 3, 5, 10, 0, DateTimeZone.UTC);
        // A trailing Z is read as UTC, so 10:00Z equals 10:00 in the UTC zone.
        assertEquals(utc.getMillis(), App.getDateTimeFmt().parseDateTime("2024-03-05T10:00:00Z").getMillis());
    }

    @Test
    public void dateAndTimeTextsJoinIntoTheWithoutSecondPatternInEnglishWhateverTheDeviceLocale() {
        // An Arabic default locale would change digits and AM/PM markers if the formats followed
        // it. The parse below only succeeds if they stay English.
        Locale.setDefault(new Locale("ar"));
        for (DateTime d : new DateTime[]{new DateTime(2024, 3, 5, 14, 30), new DateTime(2024, 12, 31, 0, 0)}) {
            // Date text, a space, then time text: the same shape the without-second pattern reads.
            String text = App.getDateFmt().print(d) + " " + App.getTimeFmt().print(d);
            assertEquals(d, App.getDateTimeFmtWithoutSecond().parseDateTime(text));
        }
        // Day, month and year order with a 12-hour clock: 14:30 prints as 02:30 PM.
        assertEquals("05/03/2024 02:30 PM", App.getDateTimeFmtWithoutSecond().print(new DateTime(2024, 3, 5, 14, 30)));
        Notification n = new Notification();
        n.EnteredOn = "2024-12-31T00:05:00";
        // 00:05 on the wire becomes 12:05 AM, with a short English month name.
        assertEquals("31 Dec 2024 12:05 AM", n.getEnteredOn());
    }

    @Test
    public void permissionsCountOnlyWhenEveryOneIsGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location[0]);
        // Only one of the two permissions is granted, so the check fails; granting the second
        // makes it pass.
        assertFalse(GenUtils.checkPermissionsGranted(RuntimeEnvironment.getApplication(), location));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location[1]);
        assertTrue(GenUtils.checkPermissionsGranted(RuntimeEnvironment.getApplication(), location));
        // Any denied entry in the results makes verifyPermissions false.
        assertFalse(GenUtils.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertTrue(GenUtils.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
    }
}
