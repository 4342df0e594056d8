/*
 * Runs the screen for one rental session: it shows the current agreement, lets the driver start or
 * end it, lock or unlock the vehicle by tapping a remote image, extend it, report damage or
 * navigate, and shows the time left. The agreement comes from the hosting MainActivity in onResume
 * and from EventBus messages, which replace or clear the driveRentalAgreement field that every
 * action reads. Each server action passes the same gates in order (GPS available, online, no mock
 * location, an accurate enough fix, near the vehicle), then posts JSON with Ion and, on success,
 * posts an AccessRentalAgreementRefresh event. After a successful close, the shared
 * App.isEndReservationRequested flag stays raised for one minute and blocks lock and unlock until
 * it drops.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.dialogs.ReportDamageMenuDialogFragment;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.RentalStatus;
import ae.selriria.models.Response;
import ae.selriria.utils.ColorTool;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormatter;

public class DriveFragment extends Fragment {
    /**
     * The agreement every button and the timer act on, or null when there is none. onResume,
     * onEventMainThread and clearRentalInfo write it; populateRentalInfo only reads its own
     * parameter.
     */
    RentalAgreement driveRentalAgreement;
    /**
     * Root of the inflated layout, kept so that getHotspotColor can find the overlay image by id.
     */
    View view;
    @InjectView(R.id.remote)
    ImageView mRemote;
    @InjectView(R.id.reservationNumber)
    TypeFacedTextView mReservationNumber;
    @InjectView(R.id.reservationDetails)
    TypeFacedTextView mReservationDetails;
    @InjectView(R.id.startBtn)
    TypeFacedButton mStartBtn;
    @InjectView(R.id.endBtn)
    TypeFacedButton mEndBtn;
    @InjectView(R.id.fuel_level)
    TypeFacedTextView mFuelLevel;
    @InjectView(R.id.vehicle)
    ImageView mVehicleImage;
    @InjectView(R.id.fuel_image)
    ImageView mFuelImage;
    @InjectView(R.id.reservationTimer)
    TypeFacedTextView mReservationTimer;
    /**
     * Drives only the once-a-minute countdown; it is kept apart from handler, which holds the
     * delayed flag reset after a close.
     */
    Handler reservationTimerHandler = new Handler();
    @InjectView(R.id.availableBtn)
    TypeFacedButton mAvailableBtn;
    @InjectView(R.id.noReservationBtn)
    TypeFacedButton mNoReservationBtn;
    @InjectView(R.id.navigateBtn)
    TypeFacedButton mNavigateBtn;
    @InjectView(R.id.extendBtn)
    TypeFacedButton mExtendBtn;
    @InjectView(R.id.reportBtn)
    TypeFacedButton mReportBtn;

    /**
     * Holds the most recent lock or unlock sound; each success replaces it with a new player, and
     * onDestroy releases whichever one is held last.
     */
    MediaPlayer mediaPlayer;
    /**
     * 1 × 60 × 1000 = 60000 ms, used both for the timer period and for the delay before the
     * end-request flag is cleared.
     */
    private static final long ONE_MINUTE_MS = 1 * 60 * 1000; // 1 minute
    /**
     * Created anew in each onCreateView and set to null in onDestroy; it carries the
     * rentalEndValidation callback.
     */
    Handler handler;
    /**
     * Each run draws the timer once and then schedules itself again one minute later, so the
     * countdown keeps going until its callbacks are removed from reservationTimerHandler.
     */
    Runnable reservationTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateReservationTimer();
            reservationTimerHandler.postDelayed(reservationTimerRunnable, ONE_MINUTE_MS);
        }
    };


    public DriveFragment() {
        // Required empty public constructor
    }

    public static DriveFragment newInstance() {
        return new DriveFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_drive, container, false);
        // Must come before any listener setup, because every m-prefixed view field is null until
        // injection fills it.
        ButterKnife.inject(this, view);
        // A fresh view starts with no end request pending, so lock and unlock are allowed again.
        App.isEndReservationRequested=false;
        // The remote is a single image, so the touch position, not a separate button, decides
        // between lock and unlock.
        mRemote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRemoteTouch(event);
            }
        });
        handler=new Handler();

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the null check and the GPS check run here, and startRental makes its own
                // GPS check again before any request.
                if (driveRentalAgreement != null) {
                    if (App.getGPSInfo(getActivity(), getFragmentManager())) {
                        startRental(driveRentalAgreement);
                    }
                } else {
                    App.Toast(getString(R.string.no_active_reservation));
                }
            }
        });


        mEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driveRentalAgreement != null) {
                    // Ending is only offered for an agreement already in the Open state; any other
                    // status gets a toast instead.
                    if(!(driveRentalAgreement.RentalStatusUno == RentalStatus.Open.getValue())){
                        App.Toast(getString(R.string.reservation_not_started_Alert));
                    }else {
                        if (App.getGPSInfo(getActivity(), getFragmentManager())) {
                            // The confirmation fills the message with the odometer, cut to an int,
                            // and the fuel level; only END leads on to closeRental, and a tap
                            // outside the dialog does not dismiss it.
                            InstaAlertDialog.Build().setContentText(String.format(getString(R.string.reservation_end_confirmation_Alert), (int)driveRentalAgreement.Odometer, driveRentalAgreement.FuelLevel)).setTitleText("Confirmation").setPositiveButtonText("END").setCanceledOnTouchOutside(false).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(InstaAlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                    closeRental(driveRentalAgreement);
                                }
                            }).setNegativeButtonText("CANCEL").setNegativeClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(InstaAlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                }
                            }).popUp(getActivity());

                        }
                    }
                } else {
                    App.Toast(getString(R.string.no_active_reservation_msg));
                }
            }
        });

        // Hands the current agreement, null included, to NavigateFragment.
        mNavigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).replaceFragment(NavigateFragment.newInstance(driveRentalAgreement), NavigateFragment.class.getName(), true);

            }
        });

        mReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (driveRentalAgreement != null) {
                    ReportDamageMenuDialogFragment fragment = ReportDamageMenuDialogFragment.newInstance(driveRentalAgreement);
                    // Shown through a fresh transaction with an empty tag, so nothing here stops a
                    // second dialog from opening on a second tap.
                    fragment.show(getFragmentManager().beginTransaction(), "");
                } else {
                    App.Toast(getString(R.string.no_active_reservation_msg));
                }
            }
        });

        mExtendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (driveRentalAgreement != null) {
                   if(driveRentalAgreement.RentalStatusUno == RentalStatus.Open.getValue()){
                       // Extension needs an Open agreement, just as ending does.
                       ExtendReservationFragment.getInstance(driveRentalAgreement).show(getActivity().getSupportFragmentManager(), "");
                   }else{
                       App.Toast(getString(R.string.reservation_not_started_Alert));
                   }

                } else {
                    App.Toast(getString(R.string.no_active_reservation_msg));
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so rental events reach the fragment
        // only while its views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * With the EventBus version used here, a method of this name is called on the main thread, so
     * touching views here is allowed. Any other message type is ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.DriveRentalAgreement.getValue()) {
            driveRentalAgreement = messageEvent.rentalAgreement;
            populateRentalInfo(messageEvent.rentalAgreement);
        } else if (messageEvent.messageType == MessageType.DriveRentalAgreementClear.getValue()) {
            driveRentalAgreement = null;
            clearRentalInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity's own agreement wins on every resume, which catches changes that arrived
        // while this fragment was not registered.
        if (((MainActivity) getActivity()).driveRentalAgreement != null) {
            driveRentalAgreement = ((MainActivity) getActivity()).driveRentalAgreement;
            populateRentalInfo(((MainActivity) getActivity()).driveRentalAgreement);
        } else {
            clearRentalInfo();
        }
        // Restarts the countdown at once, so the label is redrawn without waiting a minute.
        startUpdatingReservationTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the once-a-minute redraw while the fragment is not visible.
        stopUpdatingReservationTimer();

    }

    /**
     * Returns the screen to its no-reservation state: text is blanked, the vehicle image is
     * hidden, and the "no reservation" button replaces the "available" one.
     */
    void clearRentalInfo() {
        mReservationNumber.setText("");
        mReservationDetails.setText("");
        mFuelLevel.setText("");
        mVehicleImage.setImageResource(android.R.color.transparent);
        mVehicleImage.setVisibility(View.GONE);
        mFuelImage.setVisibility(View.INVISIBLE);

        // Also drops the agreement, so the buttons and the timer see no reservation.
        driveRentalAgreement = null;
        mAvailableBtn.setVisibility(View.GONE);
        mNoReservationBtn.setVisibility(View.VISIBLE);
        mReservationTimer.setText("");
    }


    /**
     * Fills the screen from the given agreement, but does nothing if the agreement is null or the
     * fragment is not attached, because getActivity is needed for Picasso. It does not set the
     * driveRentalAgreement field, so callers must assign it themselves.
     */
    void populateRentalInfo(final RentalAgreement driveRentalAgreement) {
        if (driveRentalAgreement != null) {
            if (getActivity() != null) {
                // RentalStartTime must match App's date-time format, or parseDateTime throws here.
                DateTime startTime = App.getDateTimeFmt().parseDateTime(driveRentalAgreement.RentalStartTime);
                mReservationNumber.setText("RESERVATION NUMBER: " + driveRentalAgreement.AgreementId + "\nSTART TIME : " + App.getDateFmtInMonthTextWithTime().print(startTime).toString().toUpperCase());
                mReservationDetails.setText("LOCATION : " + driveRentalAgreement.DepartmentName.toUpperCase() + "\nPLATE : " + driveRentalAgreement.CurrentVehicleId.toUpperCase());
                mFuelLevel.setText(driveRentalAgreement.FuelLevel + "%");
                // An empty image URL shows the placeholder rather than the previous image.
                if (!driveRentalAgreement.VehicleImage.isEmpty()) {
                    Picasso.with(getActivity()).load(driveRentalAgreement.VehicleImage).placeholder(App.getCarPlaceHolder()).error(App.getCarErrorImage()).into(mVehicleImage);
                } else {
                    Picasso.with(getActivity()).cancelRequest(mVehicleImage);
                    mVehicleImage.setImageResource(App.getCarPlaceHolder());
                }
                mVehicleImage.setVisibility(View.VISIBLE);
                mFuelImage.setVisibility(View.VISIBLE);
                mAvailableBtn.setVisibility(View.VISIBLE);
                mNoReservationBtn.setVisibility(View.GONE);
                // Restarts the countdown so it reflects the new agreement at once.
                startUpdatingReservationTimer();
            }
        }
    }

    /**
     * Always returns true so the gesture is consumed; on Android, a listener that returned false
     * on ACTION_DOWN would not receive the ACTION_UP that acts. Only the lifting of the finger
     * triggers an action.
     */
    private boolean onRemoteTouch(MotionEvent event) {
        int action = event.getAction();
        int evX = (int) event.getX();
        int evY = (int) event.getY();
        int touchColor = 0;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                try {
                    // The touch position on the remote is used as a pixel position in the overlay
                    // image, so this lookup relies on both views lining up. Any failure, for
                    // example a position outside the bitmap, leaves the tap without effect.
                    touchColor = getHotspotColor(R.id.remote_overlay, evX, evY);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                // Red hotspot on the overlay locks the vehicle, green unlocks it
                ColorTool ct = new ColorTool();
                // Passed to ColorTool.closeMatch together with each of the two colours; a pixel
                // close to neither red nor green does nothing.
                int tolerance = 25;
                if (ct.closeMatch(Color.RED, touchColor, tolerance)) {
                    if (driveRentalAgreement != null) {
                        LockRentalVehicle(driveRentalAgreement.AgreementUno,App.getUser().CustomerDriverUno);
                    } else
                        App.Toast(getActivity().getString(R.string.no_active_reservation_msg));
                } else if (ct.closeMatch(Color.GREEN, touchColor, tolerance)) {
                    if (driveRentalAgreement != null) {
                        UnLockRentalVehicle(driveRentalAgreement.AgreementUno,App.getUser().CustomerDriverUno);
                    } else
                        App.Toast(getActivity().getString(R.string.no_active_reservation_msg));
                }

                break;
        }
        // Always true, whatever the action.
        return true;
    }

    /**
     * Copies the view's drawing cache into a new bitmap and reads one pixel as an ARGB int.
     * getPixel throws when x or y falls outside the bitmap, and the caller relies on that to skip
     * the tap.
     */
    public int getHotspotColor(int hotspotId, int x, int y) throws Exception {
        ImageView img = (ImageView) view.findViewById(hotspotId);
        // The cache is enabled only long enough to copy it, and is disabled again right after the
        // copy.
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        // For example, a tap at (40, 70) on a pure red part of the overlay returns Color.RED,
        // which the caller turns into a lock request.
        return hotspots.getPixel(x, y);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // A rental event while paused restarts the countdown; it ends with the view.
        stopUpdatingReservationTimer();
        super.onDestroyView();
        // Nulls the injected views after super.onDestroyView, so no code may touch them after this
        // method ends.
        ButterKnife.reset(this);
    }

    /**
     * Asks the server to start a rental that is not yet Open. When the device is offline, no toast
     * is shown and the method does nothing.
     */
    private void startRental(RentalAgreement rentalAgreement) {
        // An agreement that is already Open is not started again; the toast explains this instead.
        if (rentalAgreement.RentalStatusUno == RentalStatus.Open.getValue()) {
            App.Toast(getString(R.string.reservation_already_started));
        } else {

            if (App.getGPSInfo(getActivity(), getFragmentManager())) {
                if (App.isOnline(getActivity())) {
                    if (isLocationMocked()) {
                        App.Toast(getString(R.string.location_mocked_msg));
                    } else if (isGPSAccuracyBelowThreshold()) {
                        App.Toast(getString(R.string.valid_gps_signal));
                    } else if (!isUserNearByVehicle()) {
                        App.Toast(getString(R.string.please_approch_vehicle_message));
                    } else {
                        App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("AgreementUno", rentalAgreement.AgreementUno);
                        // The start time is sent as device-local text from Date.toLocaleString, so
                        // its format follows the device locale.
                        jsonObject.addProperty("RentalStartTime", Calendar.getInstance().getTime().toLocaleString());
                        jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                        GenUtils.Log("TAG", jsonObject.toString());
                        Ion.with(getActivity())
                                .load(App.getBase_url() + "StartRentalAgreement")
                                .setJsonObjectBody(jsonObject)
                                .as(Response.class)
                                .setCallback(new FutureCallback<Response>() {
                                    @Override
                                    public void onCompleted(Exception e, Response result) {
                                        // A reply that arrives after the fragment has detached is
                                        // dropped, because getString and the progress dialog both
                                        // need the activity.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                        if ((e == null) && (result != null)) {
                                            if (result.respStatus) {
                                                App.Toast(getString(R.string.get_ready_message));
                                                // Does not update the screen itself; it asks for the
                                                // agreement to be refreshed, and the refreshed
                                                // agreement returns through onEventMainThread.
                                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                            } else {
                                                App.Toast(result.respMessage);
                                            }
                                        } else {
                                            App.Toast(getString(R.string.error_conn));
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Returns true when the fix is too poor: either it has no accuracy at all, or its radius is
     * larger than the allowed meters. For example, an accuracy of 30 with a limit of 20 returns
     * true, and the action stops with a toast.
     */
    private boolean isGPSAccuracyBelowThreshold() {
        return !App.getCurrentLocation().hasAccuracy() || (App.getCurrentLocation().getAccuracy() > App.getRentalSettings().MobGPSAccuracyInMeters);
    }

    /**
     * Runs the same gates as startRental, without the status check, which the end button has
     * already made, then posts CloseRentalAgreement.
     */
    private void closeRental(final RentalAgreement rentalAgreement) {
        if (App.getGPSInfo(getActivity(), getFragmentManager())) {
            if (App.isOnline(getActivity())) {
                if (isLocationMocked()) {
                    App.Toast(getString(R.string.location_mocked_msg));
                } else if (isGPSAccuracyBelowThreshold()) {
                    App.Toast(getString(R.string.valid_gps_signal));
                } else if (!isUserNearByVehicle()) {
                    App.Toast(getString(R.string.please_approch_vehicle_message));
                } else {
                    App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("AgreementUno", rentalAgreement.AgreementUno);
                    jsonObject.addProperty("RentalEndTime", Calendar.getInstance().getTime().toLocaleString());
                    jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                    jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                    GenUtils.Log("TAG", jsonObject.toString());
                    Ion.with(getActivity())
                            .load(App.getBase_url() + "CloseRentalAgreement")
                            .setJsonObjectBody(jsonObject)
                            .as(Response.class)
                            .setCallback(new FutureCallback<Response>() {
                                @Override
                                public void onCompleted(Exception e, Response result) {
                                    // The reply can arrive after the user has left the screen; it
                                    // is then dropped, and a new view starts without the flag.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                    if ((e == null) && (result != null)) {
                                        if (result.respStatus) {
                                            App.Toast(getString(R.string.rental_close_initiated));
                                            // Raised only once the server accepts the close; while
                                            // it stays up, LockRentalVehicle and
                                            // UnLockRentalVehicle refuse with a toast.
                                            App.isEndReservationRequested = true;
                                            EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                            // One minute later rentalEndValidation lowers the flag
                                            // again; onDestroy removes this callback if it is
                                            // still pending.
                                            handler.postDelayed(rentalEndValidation,ONE_MINUTE_MS);
                                        } else {
                                            App.Toast(getString(R.string.error_rental_close_msg));
                                        }
                                    } else {
                                        App.Toast(getString(R.string.error_conn));
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Sends the unlock request for the given agreement and driver. It reads driveRentalAgreement
     * for the status check, so it is only called after the caller has checked that field for null.
     */
    private void UnLockRentalVehicle(long AgreementUno, int CustomerDriverUno) {

        if (App.getGPSInfo(getActivity(), getFragmentManager())) {

            // The status check comes before the online check, so an agreement that is not Open
            // gets a toast even when the device is offline; an Open agreement while offline does
            // nothing at all.
            if (!(driveRentalAgreement.RentalStatusUno == RentalStatus.Open.getValue())) {

                App.Toast(getString(R.string.reservation_not_started_Alert));

            } else if (App.isOnline(getActivity())) {
                if (isLocationMocked()) {
                    App.Toast(getString(R.string.location_mocked_msg));
                } else if (isGPSAccuracyBelowThreshold()) {
                    App.Toast(getString(R.string.valid_gps_signal));
                } else if (!isUserNearByVehicle()) {
                    App.Toast(getString(R.string.please_approch_vehicle_message));
                } else if (App.isEndReservationRequested) {
                    App.Toast(getString(R.string.rental_end_already_requested_message));
                } else {
                    App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("AgreementUno", AgreementUno);
                    jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                    jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                    jsonObject.addProperty("CustomerDriverUno", CustomerDriverUno);
                    GenUtils.Log("Unlock vehicle - TAG", jsonObject.toString());
                    Ion.with(getActivity())
                            .load(App.getBase_url() + "UnLockRentalVehicle")
                            .setJsonObjectBody(jsonObject)
                            .as(Response.class)
                            .setCallback(new FutureCallback<Response>() {
                                @Override
                                public void onCompleted(Exception e, Response result) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                    if ((e == null) && (result != null)) {
                                        if (result.respStatus) {
                                            // A new player is created for each success and
                                            // replaces the field, so only the last one is released
                                            // in onDestroy.
                                            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.car_unlock);
                                            mediaPlayer.start();
                                            EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                        } else {
                                            App.Toast(getString(R.string.error_vehicle_ulock));
                                        }
                                    } else {
                                        App.Toast(getString(R.string.error_conn));
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending flag reset, so it cannot run after the fragment is gone; a later
        // onCreateView lowers the flag in any case.
        if(rentalEndValidation!=null && handler!=null){
            handler.removeCallbacks(rentalEndValidation);
        }
        // Any post to handler after this point would fail, so no new close may be confirmed once
        // the fragment is destroyed.
        handler=null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Mirrors UnLockRentalVehicle, with the lock endpoint, a different refusal message and a
     * different sound.
     */
    private void LockRentalVehicle(long AgreementUno, int CustomerDriverUno) {

        if (App.getGPSInfo(getActivity(), getFragmentManager())) {

            if (!(driveRentalAgreement.RentalStatusUno == RentalStatus.Open.getValue())) {

                App.Toast(getString(R.string.reservation_not_started_Alert));

            } else if (App.isOnline(getActivity())) {
                if (isLocationMocked()) {
                    App.Toast(getString(R.string.location_mocked_msg));
                } else if (isGPSAccuracyBelowThreshold()) {
                    App.Toast(getString(R.string.valid_gps_signal));
                } else if (!isUserNearByVehicle()) {
                    App.Toast(getString(R.string.please_approch_vehicle_message));
                } else if (App.isEndReservationRequested) {
                    App.Toast(getString(R.string.rental_end_already_initiated));
                } else {
                    App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("AgreementUno", AgreementUno);
                    jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                    jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                    jsonObject.addProperty("CustomerDriverUno", CustomerDriverUno);
                    GenUtils.Log("lock vehicle - TAG", jsonObject.toString());
                    Ion.with(getActivity())
                            .load(App.getBase_url() + "LockRentalVehicle")
                            .setJsonObjectBody(jsonObject)
                            .as(Response.class)
                            .setCallback(new FutureCallback<Response>() {
                                @Override
                                public void onCompleted(Exception e, Response result) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                    if ((e == null) && (result != null)) {
                                        if (result.respStatus) {
                                            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.car_lock);
                                            mediaPlayer.start();
                                            EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                        } else {
                                            App.Toast(getString(R.string.error_vehicle_lock));
                                        }
                                    } else {
                                        App.Toast(getString(R.string.error_conn));
                                    }
                                }
                            });
                }
            }
        }
    }

    private boolean isLocationMocked() {
        // On API 18 and above, the current fix reports for itself whether it came from a mock
        // provider. On older systems, the global setting is read instead, and any value other than
        // "0" counts as mocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? (App.getCurrentLocation().isFromMockProvider()) : !Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    /**
     * Removing the pending callbacks first keeps only one chain of minute ticks, however many
     * times start is called; the first tick then runs at once on the calling thread.
     */
    void startUpdatingReservationTimer() {
        stopUpdatingReservationTimer();
        reservationTimerRunnable.run();
    }

    void stopUpdatingReservationTimer() {
        reservationTimerHandler.removeCallbacks(reservationTimerRunnable);
    }

    /**
     * Redraws only when there is an Open agreement with a non-empty estimated end date; otherwise
     * the label keeps its last text, which clearRentalInfo blanks.
     */
    void updateReservationTimer() {
        if (driveRentalAgreement != null && !driveRentalAgreement.EstimatedEndDate.isEmpty() && driveRentalAgreement.RentalStatusUno == RentalStatus.Open.getValue()) {
            DateTime curDateTime = new DateTime();
            DateTimeFormatter dtf = App.getDateTimeFmt();
            DateTime estEndDate = dtf.parseDateTime(driveRentalAgreement.EstimatedEndDate);
            // Measured in whole minutes with the sign dropped; the sign comes back from isAfter.
            // For example, with the end at 10:00 and the time now 10:30, minutesBetween gives -30,
            // so the label reads "TIME LEFT: -30 MINUTES".
            int minuets = Math.abs(Minutes.minutesBetween(curDateTime, estEndDate).getMinutes());
            if (curDateTime.isAfter(estEndDate)) {
                mReservationTimer.setText("TIME LEFT: -" + getDurationText(minuets));
            } else {
                mReservationTimer.setText("TIME LEFT: " + getDurationText(minuets));
            }
        }
    }

    /**
     * Splits a non-negative count of minutes into hours and minutes and leaves out a zero part.
     * For example, 0 gives "0 MINUTES", 45 gives "45 MINUTES", 60 gives "1 HOUR " with a trailing
     * space, and 125 gives "2 HOURS 5 MINUTES".
     */
    private String getDurationText(int minutes) {
        String text;
        if (minutes / 60 <= 0 && minutes % 60 <= 0) {
            text = "0 MINUTES";
        } else if (minutes / 60 <= 0) {
            text = (minutes % 60) + " MINUTES";
        } else if (minutes % 60 <= 0) {
            int hours = minutes / 60;
            text = (hours > 1) ? hours + " HOURS " : hours + " HOUR ";
        } else {
            int hours = (minutes / 60);
            text = (hours > 1) ? ((minutes / 60) + " HOURS " + (minutes % 60) + " MINUTES") : ((minutes / 60) + " HOUR " + (minutes % 60) + " MINUTES");
        }

        return text;
    }
    /**
     * Returns false unless GPS is available and an agreement is set. When the agreement has a zero
     * latitude or longitude, any user counts as near. Otherwise the user needs a non-null,
     * non-zero location within the configured distance.
     */
    public boolean isUserNearByVehicle() {
        boolean isNear = false;
        try {
            Location userLocation = App.getCurrentLocation();
            if (App.getGPSInfo(getActivity(), getFragmentManager())) {
                if (userLocation != null)
                    GenUtils.Log("ACC", String.valueOf(userLocation.getAccuracy()));
                if (driveRentalAgreement != null) {
                    // A vehicle with no recorded position cannot be measured against, so the
                    // distance check is skipped.
                    if (driveRentalAgreement.Latitude == 0 || driveRentalAgreement.Longitude == 0)
                        isNear = true;
                    else if (userLocation != null) {
                        if (userLocation.getLatitude() == 0 || userLocation.getLongitude() == 0) {
                            //User has no usable location
                            isNear = false;
                        } else {
                            float[] results = new float[5];
                            Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), driveRentalAgreement.Latitude, driveRentalAgreement.Longitude, results);
                            // results[0] holds the straight-line distance in meters. For example,
                            // 35 m against a limit of 50 gives true, and 80 m gives false.
                            isNear = ((results == null) ? true : ((results.length == 0) ? true : (results[0] <= App.getUser().rentalSettings.DistanceInMetersToAccessVehicleThroughMobileAppForRental)));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the check, including a missing user or settings object, counts
            // as not near, so the action is refused.
            isNear = false;
        }
        return isNear;
    }
    /**
     * Lowers the shared end-request flag one minute after a close succeeds, so lock and unlock
     * work again.
     */
    Runnable rentalEndValidation=new Runnable() {
        @Override
        public void run() {
            App.isEndReservationRequested=false;
        }
    };
}
