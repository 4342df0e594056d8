/*
 * Tests of the DRIVE screen against the backend, with Lens standing in for the camera so
 * CameraActivity produces a real JPEG. reserveNow books vehicle 1 for aisha for two hours starting
 * now, and aishaDrive logs in and waits for the screen to pick the agreement up. The tests then
 * click buttons, move the device location, send touches to the remote image and feed activity
 * results, checking toasts, fragment fields and backend state. dialog finds a showing
 * DialogFragment of a given type, and touch sends a single ACTION_UP and waits for the resulting
 * request.
 */
package ae.selriria.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

import ae.selriria.App;
import ae.selriria.AppTestBase;
import ae.selriria.CameraActivity;
import ae.selriria.R;
import ae.selriria.dialogs.CameraMenuDialogFragment;
import ae.selriria.dialogs.ReportDamageMenuDialogFragment;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers Lens for every test in this class.
 */
@Config(shadows = DriveTest.Lens.class)
public class DriveTest extends AppTestBase {

    /** Vehicle 1 (DXB K 21034) at Dubai Marina, and aisha's CustomerDriverUno. */
    private static final int VEHICLE = 1, AISHA_UNO = 1001;
    /**
     * Setting the device location to these coordinates puts the user at the vehicle.
     */
    private static final double LAT = 25.0783, LNG = 55.1384;

    /** Robolectric's camera takes empty pictures, which the backend refuses; this one takes a small JPEG. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls only the jpeg callback, synchronously; shutter and raw are ignored.
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 blank bitmap compressed at quality 90 gives non-empty JPEG bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private JsonObject post(String endpoint, JsonObject body) {
        // Delegates to the String overload of the test base, then asserts respStatus with the
        // reply as the failure message.
        JsonObject reply = post(endpoint, body.toString()).getAsJsonObject();
        assertTrue(reply.toString(), reply.get("respStatus").getAsBoolean());
        return reply;
    }

    /** Aisha reserves vehicle 1 from now for two hours; gives the AgreementUno. */
    private long reserveNow() throws Exception {
        DateTime now = new DateTime();
        JsonObject body = new JsonObject();
        body.addProperty("CustomerDriverUno", AISHA_UNO);
        body.addProperty("VehicleUno", VEHICLE);
        body.addProperty("RentalDate", App.getDateTimeFmt().print(now));
        body.addProperty("EstimatedEndDate", App.getDateTimeFmt().print(now.plusHours(2)));
        // retValue2 of the InsRentalAgreement reply is read as the new AgreementUno.
        return post("InsRentalAgreement", body).get("retValue2").getAsLong();
    }

    private DriveFragment aishaDrive() {
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.Drive.getValue());
        final DriveFragment drive = shown(DriveFragment.class);
        assertTrue("rental shown", until(() -> drive.driveRentalAgreement != null));
        return drive;
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Waits first so a dialog opened by the previous click is added; then returns the first of
        // that type whose dialog is showing.
        idle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return (T) f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private void touch(View v, float x, float y) {
        // Only a release event at the given view coordinates is sent, so the remote must act on
        // ACTION_UP alone.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
    }

    @Test
    public void driveStartsUnlocksLocksAndEndsNearTheVehicleOnly() throws Exception {
        reserveNow();
        // ShadowMediaPlayer needs media info for each data source it plays; this returns an empty
        // one for any source so the lock and unlock sounds can be set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the lock sounds
        final DriveFragment drive = aishaDrive();
        // 0.03 degrees of latitude is about 3 km, well outside the access radius.
        setLocation(LAT + 0.03, LNG); // about 3 km north
        drive.mStartBtn.performClick();
        idle(1000);
        assertEquals(context().getString(R.string.please_approch_vehicle_message), lastToast());
        // The refused start leaves the agreement's status at 1.
        assertEquals(1, drive.driveRentalAgreement.RentalStatusUno);
        idle(5000); // the location request takes a fix every 5 s at most
        setLocation(LAT, LNG);
        drive.mStartBtn.performClick();
        // A two-hour booking made seconds ago shows 1 HOUR 59 or 58 MINUTES; the prefix accepts
        // either.
        assertTrue(until(() -> drive.mReservationTimer.getText().toString().startsWith("TIME LEFT: 1 HOUR 5")));
        assertEquals(context().getString(R.string.get_ready_message), lastToast());
        touch(drive.mRemote, 180, 60); // green half of the overlay: unlock
        // backend.vehicleLocked reads the lock state the remote's request set on the backend.
        assertFalse(backend.vehicleLocked(VEHICLE));
        assertEquals(R.raw.car_unlock, shadowOf(drive.mediaPlayer).getSourceResId());
        touch(drive.mRemote, 60, 60); // red half: lock
        assertTrue(backend.vehicleLocked(VEHICLE));
        assertEquals(R.raw.car_lock, shadowOf(drive.mediaPlayer).getSourceResId());
        drive.mEndBtn.performClick();
        // Ending asks for confirmation in an InstaAlertDialog; its positive button sends the end
        // request.
        dialog(InstaAlertDialog.class).getView().findViewById(R.id.btnPositive).performClick();
        assertTrue(until(() -> drive.mNoReservationBtn.getVisibility() == View.VISIBLE));
        assertEquals(context().getString(R.string.rental_close_initiated), lastToast());
    }

    @Test
    public void extendingAStartedRentalByAnHourChargesItsFareAndMovesTheEnd() throws Exception {
        JsonObject start = new JsonObject();
        start.addProperty("AgreementUno", reserveNow());
        // Starting the agreement through the backend before login makes the DRIVE screen show a
        // started rental, which the extend flow needs.
        post("StartRentalAgreement", start);
        DriveFragment drive = aishaDrive();
        // The expected end is the screen's current end plus one hour, printed with the same
        // formatter so the strings compare equal.
        String newEnd = App.getDateTimeFmt().print(App.getDateTimeFmt().parseDateTime(drive.driveRentalAgreement.EstimatedEndDate).plusHours(1));
        double balance = backend.balance(AISHA);
        drive.mExtendBtn.performClick();
        final ExtendReservationFragment extend = dialog(ExtendReservationFragment.class);
        extend.mEtExtendHour.setText("73"); // past the 72-hour maximum
        idle(1000);
        // Clears earlier toasts so lastToast reads the one this click produces.
        ShadowToast.reset();
        extend.mBtnExtend.performClick();
        idle(1500);
        // The error is the resource text followed by the 72-hour limit.
        assertEquals(context().getString(R.string.rental_duration_error_msg) + "72 HOUR", lastToast());
        extend.mEtExtendHour.setText("1");
        // The fare for the typed hours arrives asynchronously after the text changes.
        assertTrue(until(() -> extend.selRentalFare > 0));
        assertEquals(" AED 15", extend.mEtExtendFare.getText().toString()); // an hour of group 1
        extend.mBtnExtend.performClick();
        assertTrue(until(() -> context().getString(R.string.extend_success_message).equals(lastToast())));
        // The balance drops by exactly the fare the dialog fetched.
        assertEquals(balance - extend.selRentalFare, backend.balance(AISHA), 0.001);
        // The activity's own copy of the agreement gets the new end, not only the backend.
        assertTrue(until(() -> newEnd.equals(main.driveRentalAgreement.EstimatedEndDate)));

        // Ending and leaving the screen before the reply: the late reply is dropped.
        setLocation(LAT, LNG);
        drive.mEndBtn.performClick();
        dialog(InstaAlertDialog.class).getView().findViewById(R.id.btnPositive).performClick();
        main.replaceFragment(new AccessFragment(), AccessFragment.class.getName(), false);
        idle(2000);
        assertFalse(drive.isAdded());
    }

    @Test
    public void reservationArrivingLaterShowsItsVehicle() throws Exception {
        startLoggedIn(AISHA, AISHA_PASS);
        menu(InstaMenu.Drive.getValue());
        final DriveFragment drive = shown(DriveFragment.class);
        // With no reservation yet the vehicle image is hidden.
        assertEquals(View.GONE, drive.mVehicleImage.getVisibility());
        reserveNow();
        // The refresh event makes the screen fetch again, picking up the reservation made after it
        // opened.
        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
        assertTrue(until(() -> drive.driveRentalAgreement != null));
        assertEquals(View.VISIBLE, drive.mVehicleImage.getVisibility());
    }

    @Test
    public void damageReportWithATypeAndPhotosFromCameraAndGalleryReachesTheBackend() throws Exception {
        long agreement = reserveNow();
        // Granted up front so the camera and gallery paths are not stopped by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        aishaDrive().mReportBtn.performClick();
        dialog(ReportDamageMenuDialogFragment.class).getView().findViewById(R.id.btnUpload).performClick();
        ReportDamageFragment report = shown(ReportDamageFragment.class);

        dialog(CameraMenuDialogFragment.class).getView().findViewById(R.id.btnCamera).performClick();
        // Robolectric only records the started activity; CameraActivity is built from that intent
        // by hand and its result fed back to main.
        Intent toCamera = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera.findViewById(R.id.btn_capture).performClick();
        // The capture button takes a picture through Lens and finishes the activity with its
        // result.
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        report.addPhotoBtn.performClick();
        dialog(CameraMenuDialogFragment.class).getView().findViewById(R.id.btnGallery).performClick();
        Intent toGallery = shadowOf(main).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("damage", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg());
        }
        // The gallery answer is a file Uri to a JPEG written by the test.
        shadowOf(main).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // One photo from the camera and one from the gallery give two grid items.
        assertEquals(2, report.grid.getAdapter().getCount());

        // Spinner position 1 is expected to select the "Dent" damage type.
        report.spinnerDamageType.setSelection(1);
        idle(500);
        assertEquals("Dent", report.selDamageType.DamageTypeName);
        report.btnUpload.performClick();
        assertTrue(until(() -> context().getString(R.string.report_success_msg).equals(lastToast())));
        // Both photos go to the backend as a single damage report for the agreement.
        assertEquals(1, backend.damageReports(agreement));
    }
}
