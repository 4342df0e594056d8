/*
 * Shows the driver's current rental agreement and sends start, end, lock and unlock requests for
 * it to the server. The agreement comes from MainActivity on resume or from EventBus messages, and
 * is kept in driveRentalAgreement. Which views are filled or hidden depends on that field. Each
 * server action first checks rental status, connectivity and distance to the car, then shows a
 * progress dialog and posts JSON with Ion; on success it posts a refresh message on the bus. One
 * handler redraws the time-left text every minute while the fragment is resumed, and another
 * clears App's end-requested flag one minute after an end succeeds.
 */
package ae.selriria;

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
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Fragment showing the active rental with start, end and remote lock/unlock controls
 */

public class DriveFragment extends Fragment{


    /**
     * Receives the touches that onRemoteTouch turns into lock or unlock requests.
     */
    @InjectView(R.id.camera)
    ImageView mRemote;

    @InjectView(R.id.action_bar_container)
    TypeFacedTextView mReservationNumber;

    @InjectView(R.id.action_bar)
    TypeFacedTextView mReservationDetails;

    @InjectView(R.id.access_list)
    TypeFacedButton mStartBtn;

    @InjectView(R.id.empty_text)
    TypeFacedButton mEndBtn;

    @InjectView(R.id.rentalStartDateLabel)
    TypeFacedTextView mFuelLevel;

    @InjectView(R.id.spinner_gray_row)
    ImageView mVehicleImage;

    @InjectView(R.id.start_date_layout)
    ImageView mFuelImage;

    @InjectView(R.id.com_facebook_tooltip_bubble_view_bottom_pointer)
    TypeFacedTextView mReservationTimer;

    @InjectView(R.id.action_mode_bar_stub)
    TypeFacedButton mAvailableBtn;

    @InjectView(R.id.com_facebook_button_xout)
    TypeFacedButton mNoReservationBtn;

    @InjectView(R.id.orderTypeListView)
    TypeFacedButton mNavigateBtn;

    @InjectView(R.id.dialogText)
    TypeFacedButton mExtendBtn;

    @InjectView(R.id.find_more_list)
    TypeFacedButton mReportBtn;
    /**
     * The agreement shown and acted on; null means there is no rental, and the button handlers
     * check for that before use. It is set by onEventMainThread and onResume and nulled by
     * clearRentalInfo.
     */
    RentalAgreement driveRentalAgreement;

    public static DriveFragment newInstance() {
        return new DriveFragment();
    }

    /**
     * Root of the inflated layout; getHotspotColor looks up the hotspot image inside it.
     */
    View v;

    /**
     * Created in onCreateView and used only to schedule rentalEndValidation; onDestroy removes
     * that callback and then nulls this field.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject must run right after inflation, before any listener is attached, or
        // the injected fields are still null.
        v = inflater.inflate(R.layout.fragment_changepassword, container, false);
        ButterKnife.inject(this, v);
         // Clears App's end-requested flag each time the view is built, so lock and unlock are
         // allowed again for a new view.
         App.isEndReservationRequested=false;
        // onRemoteTouch always returns true, so the image consumes every touch it receives.
        mRemote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRemoteTouch(event);
            }
        });
        handler = new Handler();
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start needs a loaded agreement and a passing GPS check; startRental itself
                // refuses a rental that is already open.
                if (driveRentalAgreement != null) {
                    if (App.getGPSInfo(getActivity(),getFragmentManager()))
                        startRental(driveRentalAgreement);
                } else App.Toast(getString(R.string.how_it_works_uno));
            }
        });
        mEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driveRentalAgreement != null) {
                    // End is offered only for an open rental. The confirmation text shows the
                    // odometer cut to an int and the fuel level, and only the END button calls
                    // closeRental.
                    if(driveRentalAgreement.RentalStatusUno!=RentalStatus.Open.getValue())
                {
                    App.Toast(getString(R.string.petrol_text));
                }
                    else
                    {
                        if (App.getGPSInfo(getActivity(),getFragmentManager()))
                            InstaAlertDialog.Build().setContentText(String.format(getString(R.string.payment_type_label), (int) driveRentalAgreement.Odometer, driveRentalAgreement.FuelLevel)).
                                    setTitleText("Confirmation").setPositiveButtonText("END").setCanceledOnTouchOutside(false)
                                    .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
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
                            }).show(getFragmentManager(), "");
                    }
                } else App.Toast(getString(R.string.insta_fb_url));

            }
        });
        // The current agreement is passed to NavigateFragment as it stands, including when it is
        // null.
        mNavigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).replaceFragment(NavigateFragment.newInstance(driveRentalAgreement),
                        NavigateFragment.class.getName(), true);
            }
        });
        mReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs a loaded agreement, but it does not need the rental to be open.
                if (driveRentalAgreement == null) App.Toast(getString(R.string.insta_fb_url));
                else {

                    ReportDamageMenuDialogFragment r = ReportDamageMenuDialogFragment.newInstance(driveRentalAgreement);
                    r.show(getFragmentManager().beginTransaction(), "");
                }
            }
        });
        mExtendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driveRentalAgreement == null)
                    App.Toast(getString(R.string.insta_fb_url));
                else {
                    // Extension, like ending, is allowed only while the rental status equals
                    // RentalStatus.Open.
                    if (driveRentalAgreement.RentalStatusUno != RentalStatus.Open.getValue())
                        App.Toast(getString(R.string.petrol_text));
                    else {
                        ExtendReservationFragment rf = ExtendReservationFragment.getInstance(driveRentalAgreement);
                        rf.show(getActivity().getSupportFragmentManager(), "");
                    }
                }
            }
        });

        // Paired with unregister in onDestroyView, so events arrive only while the injected views
        // exist.
        EventBus.getDefault().register(this);
        return v;
    }


    /**
     * EventBus delivers this on the main thread, so it can update views directly. A
     * DriveRentalAgreement message stores and shows the agreement it carries, a
     * DriveRentalAgreementClear message empties the screen, and other message types are ignored.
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
        // MainActivity's copy can change while the fragment is paused, so it is read again on
        // every resume.
        if (((MainActivity)getActivity()).driveRentalAgreement != null) {
            driveRentalAgreement = ((MainActivity)getActivity()).driveRentalAgreement;
            populateRentalInfo(((MainActivity)getActivity()).driveRentalAgreement);
        } else clearRentalInfo();
        // populateRentalInfo has already started the timer; starting it again removes the pending
        // run first, so only one run stays scheduled.
        startUpdatingReservationTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the minute updates while the fragment is not in the foreground.
        stopUpdatingReservationTimer();
    }

    /**
     * Returns every rental view to the no-rental state. Texts are emptied, the vehicle image is
     * hidden and removed from the layout, the fuel icon is hidden but keeps its space, and the
     * no-reservation button replaces the available one. It also nulls driveRentalAgreement, so
     * callers need not do it.
     */
    void clearRentalInfo() {
        mReservationNumber.setText("");
        mReservationDetails.setText("");
        mFuelLevel.setText("");
        mVehicleImage.setImageResource(android.R.color.transparent);
        mVehicleImage.setVisibility(View.GONE);
        mFuelImage.setVisibility(View.INVISIBLE);
        driveRentalAgreement = null;

        mAvailableBtn.setVisibility(View.GONE);
        mNoReservationBtn.setVisibility(View.VISIBLE);
        mReservationTimer.setText("");

    }

    /**
     * Uses the parameter, not the field, so callers set driveRentalAgreement themselves. It does
     * nothing when given null or when the fragment is detached. RentalStartTime must parse with
     * App.getDateTimeFmt or parseDateTime throws. DepartmentName, CurrentVehicleId and
     * VehicleImage must not be null.
     */
    void populateRentalInfo(RentalAgreement driveRentalAgreement) {
        if (driveRentalAgreement == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        DateTime startTime = App.getDateTimeFmt().parseDateTime(driveRentalAgreement.RentalStartTime);
        mReservationNumber.setText("RESERVATION NUMBER: " + driveRentalAgreement.AgreementId + "\nSTART TIME : " + App.getDateFmtInMonthTextWithTime().print(startTime).toString().toUpperCase());
        mReservationDetails.setText("LOCATION : " + driveRentalAgreement.DepartmentName.toUpperCase() + "\nPLATE : " + driveRentalAgreement.CurrentVehicleId.toUpperCase());
        mFuelLevel.setText(driveRentalAgreement.FuelLevel + "%");

        // A non-empty URL is loaded by Picasso with placeholder and error images. For an empty
        // URL, any earlier load into the same view is cancelled first, so a late response cannot
        // replace the placeholder.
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
        // Restarts the time-left updates so they reflect the agreement just shown.
        startUpdatingReservationTimer();
    }

    /**
     * Acts only on ACTION_UP, reading the colour at the release point from the hotspot image. A
     * colour matching neither reference colour does nothing. If the pixel lookup throws, for
     * example for a point outside the bitmap, the error is printed and the touch is dropped.
     */
    private boolean onRemoteTouch(MotionEvent event) {
        int action = event.getAction();
        int evX = (int) event.getX();
        int evY = (int) event.getY();
        int touchedRGB;

        switch (action) {
            case MotionEvent.ACTION_UP:
                try {
                    touchedRGB = getHotspotColor(R.id.layout, evX, evY);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                // red hotspot locks, green hotspot unlocks
                ColorTool ct = new ColorTool();
                // Passed to ColorTool.closeMatch as the allowed difference from each reference
                // colour.
                int tolerance = 25;
                if (ct.closeMatch(-65536, touchedRGB, tolerance)) {
                    if (driveRentalAgreement != null) {
                        LockRentalVehicle(driveRentalAgreement.AgreementUno,App.getUser().CustomerDriverUno);
                    }
                    else App.Toast(getActivity().getString(R.string.insta_fb_url));
                } else if (ct.closeMatch(-16711936, touchedRGB, tolerance)) {
                    if (driveRentalAgreement != null) {
                        UnLockRentalVehicle(driveRentalAgreement.AgreementUno,App.getUser().CustomerDriverUno);
                    }
                    else App.Toast(getActivity().getString(R.string.insta_fb_url));
                }
                break;
        }
        return true;
    }

    /**
     * Copies the image's drawing cache into a new bitmap and returns the ARGB pixel at x, y. The
     * copy is made before the cache is disabled, because disabling it destroys the cached bitmap.
     * Throws if the view or its cache is missing, or if the point lies outside the bitmap.
     */
    public int getHotspotColor(int hotspotId, int x, int y) throws Exception {
        ImageView img = (ImageView) v.findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        return hotspots.getPixel(x, y);
    }

    /**
     * Unregisters before ButterKnife.reset nulls the fields, so no event can reach
     * populateRentalInfo after the views are gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        stopUpdatingReservationTimer();
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Refuses an agreement that is already open, then requires connectivity and being near the
     * car. On success it posts AccessRentalAgreementRefresh, so the new status comes back through
     * the bus instead of being set here.
     */
    private void startRental(RentalAgreement rentalAgreement){
        if(rentalAgreement.RentalStatusUno==RentalStatus.Open.getValue()){
            App.Toast(getString(R.string.password_confirm_empty));
            return;
        }
        if(!App.isOnline(getActivity())){
            return;
        }
        if(!isUserNearByVehicle()){
            App.Toast(getString(R.string.location_label));
            return ;
        }
        App.showProgressDialog(1, getActivity(),
                getString(R.string.login_btn_label));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", rentalAgreement.AgreementUno);
        // toLocaleString formats the time in the device's locale and time zone.
        jsonObject.addProperty("RentalStartTime", Calendar.getInstance().getTime().toLocaleString());
        jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
        // The company and language values come from string resources; GConvert.ToInt turns the
        // language one into a number.
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
        GenUtils.Log("TAG",jsonObject.toString());
        Ion.with(getActivity())
                .load(App.getBase_url()+"StartRentalAgreement")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {

                    @Override
                    public void onCompleted(Exception e, Response result) {
                        // The reply can arrive after the fragment is detached; without this guard
                        // getString would throw IllegalStateException.
                        if (getActivity() == null) {
                            return;
                        }
                        // Hides the progress dialog opened before the request, whatever the
                        // outcome.
                        App.showProgressDialog(0, getActivity(),
                                getString(R.string.login_btn_label));
                        // A null exception with a non-null result means the server replied, and
                        // respStatus then separates success from refusal. Transport or parse
                        // errors fall through to the generic message.
                        if (e == null && result != null) {
                            if(result.respStatus){
                                App.Toast(getString(R.string.end_time_label));
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                            }
                            else{
                                App.Toast(getString(R.string.no_vehicle_msg));
                            }
                        } else {
                            App.Toast(getString(R.string.contact_us_uno));
                        }
                    }
                });
    }

    /**
     * Sends the same body shape as startRental but with RentalEndTime. It has no status check of
     * its own, because the End button calls it only for an open rental.
     */
    private void closeRental(RentalAgreement rentalAgreement){

        if(!App.isOnline(getActivity())){
            return;
        }
        if(!isUserNearByVehicle()){
            App.Toast(getString(R.string.location_label));
            return ;
        }
        App.showProgressDialog(1, getActivity(),
                getString(R.string.login_btn_label));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", rentalAgreement.AgreementUno);
        jsonObject.addProperty("RentalEndTime",Calendar.getInstance().getTime().toLocaleString());
        jsonObject.addProperty("CompanyUno",getString(R.string.auth_google_play_services_client_google_display_name));
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
        GenUtils.Log("TAG",jsonObject.toString());
        Ion.with(getActivity())
                .load(App.getBase_url()+"CloseRentalAgreement")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {

                    @Override
                    public void onCompleted(Exception e, Response result) {
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(),
                                getString(R.string.login_btn_label));
                        if (e == null && result != null) {
                            if(result.respStatus){
                                App.Toast(getString(R.string.new_password_hint));
                                // Blocks lock and unlock while the end is processed;
                                // rentalEndValidation clears the flag after ONE_MINUTE_MS.
                                App.isEndReservationRequested=true;
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                handler.postDelayed(rentalEndValidation, ONE_MINUTE_MS);
                            }
                            else{
                                App.Toast(getString(R.string.default_dialog_title));
                            }
                        } else {
                            App.Toast(getString(R.string.contact_us_uno));
                        }
                    }
                });
    }

    /**
     * Runs its checks in this order: GPS, open status, connectivity, nearness, then a pending end.
     * The first failing check stops without sending a request. It reads driveRentalAgreement
     * directly, relying on onRemoteTouch to have checked it for null.
     */
    private void UnLockRentalVehicle(final long AgreementUno,final int CustomerDriverUno){
        if (!App.getGPSInfo(getActivity(),getFragmentManager()))
            return;
        if(driveRentalAgreement.RentalStatusUno!=RentalStatus.Open.getValue())
        {
            App.Toast(getString(R.string.petrol_text));
            return;
        }
        if (!App.isOnline(getActivity())) {
            return;
        }
        if(!isUserNearByVehicle()){
            App.Toast(getString(R.string.location_label));
            return ;
        }
        if(App.isEndReservationRequested)
        {
            App.Toast(getString(R.string.no_balance_top_up_title));
            return;
        }
        App.showProgressDialog(1, getActivity(),
                getString(R.string.login_btn_label));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", AgreementUno);
        jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
        jsonObject.addProperty("LanguageUno",GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
        jsonObject.addProperty("CustomerDriverUno", CustomerDriverUno);
        GenUtils.Log("Unlock vehicle - TAG", jsonObject.toString());
        Ion.with(getActivity())
                .load(App.getBase_url() + "UnLockRentalVehicle")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, final Response result) {
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(),
                                getString(R.string.login_btn_label));
                        if (e == null && result != null) {
                            if (result.respStatus) {
                                // The player is kept in mediaPlayer so onDestroy can release it.
                                mediaPlayer=MediaPlayer.create(getActivity(),R.raw.car_unlock);
                                mediaPlayer.start();
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));

                            } else {
                                App.Toast(getString(R.string.delete_title));
                            }
                        } else {
                            App.Toast(getString(R.string.contact_us_uno));
                        }
                    }
                });
    }

    /**
     * Delay before the end-requested flag is cleared: 1000 × 60 = 60 000 ms.
     */
    private static final long ONE_MINUTE_MS = 1000 * 60;
    /**
     * Allows lock and unlock again once the end has had a minute to process; onDestroy removes it
     * if it is still pending.
     */
    Runnable rentalEndValidation=new Runnable() {
        @Override
        public void run() {
            App.isEndReservationRequested=false;
        }
    };

    /**
     * Cancels a pending flag reset and releases the sound player. Both are checked for null first,
     * so a stop that never scheduled anything passes through.
     */
    @Override
    public void onDestroy() {
        if (rentalEndValidation != null && handler != null) {
            handler.removeCallbacks(rentalEndValidation);
        }
        handler=null;
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    MediaPlayer mediaPlayer;
    /**
     * Same sequence as UnLockRentalVehicle, with the lock endpoint, the lock sound, and its own
     * messages for a pending end or a refusal.
     */
    private void LockRentalVehicle(final long AgreementUno,final int CustomerDriverUno){
        if (!App.getGPSInfo(getActivity(),getFragmentManager()))
            return;
        if(driveRentalAgreement.RentalStatusUno!=RentalStatus.Open.getValue())
        {
            App.Toast(getString(R.string.petrol_text));
            return;
        }
        if (!App.isOnline(getActivity())) {
            return;
        }
        if(!isUserNearByVehicle()){
            App.Toast(getString(R.string.location_label));
            return ;
        }
        if(App.isEndReservationRequested)
        {
            App.Toast(getString(R.string.no_active_reservation_msg));
            return;
        }

        App.showProgressDialog(1, getActivity(),
                getString(R.string.login_btn_label));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", AgreementUno);
        jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
        jsonObject.addProperty("LanguageUno",GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
        jsonObject.addProperty("CustomerDriverUno", CustomerDriverUno);
        GenUtils.Log("lock vehicle - TAG", jsonObject.toString());
        Ion.with(getActivity())
                .load(App.getBase_url() + "LockRentalVehicle")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, final Response result) {
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(),
                                getString(R.string.login_btn_label));
                        if (e == null && result != null) {
                            if (result.respStatus) {
                                mediaPlayer=MediaPlayer.create(getActivity(),R.raw.car_lock);
                                mediaPlayer.start();
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                            } else {
                                App.Toast(getString(R.string.delete_photo_msg));
                            }
                        } else {
                            App.Toast(getString(R.string.contact_us_uno));
                        }
                    }
                });
    }

    /**
     * Separate from handler and created with the fragment, so onPause and onDestroyView can always
     * remove its callbacks, even before the rental views are built.
     */
    Handler reservationTimerHandler = new Handler();
    /**
     * Updates the time-left text now and reposts itself for 60 000 ms later, so it keeps running
     * until its callbacks are removed.
     */
    Runnable reservationTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateReservationTimer();
            reservationTimerHandler.postDelayed(this, 1000 * 60 * 1);
        }
    };

    /**
     * Removing first keeps at most one run pending however often this is called. The first update
     * happens at once, not a minute later.
     */
    void startUpdatingReservationTimer() {
        stopUpdatingReservationTimer();
        reservationTimerRunnable.run();
    }

    void stopUpdatingReservationTimer() {
        reservationTimerHandler.removeCallbacks(reservationTimerRunnable);
    }

    /**
     * Leaves the text unchanged when there is no agreement, no estimated end date, or the rental
     * is not open. Otherwise it takes the whole minutes to EstimatedEndDate as a positive number
     * and adds a minus once the end has passed. For example, 95 minutes past the end gives 95 / 60
     * = 1 and 95 % 60 = 35, shown as "TIME LEFT: -1 HOUR 35 MINUTES".
     */
    void updateReservationTimer() {
        if (driveRentalAgreement == null) {
            return;
        }
        if (driveRentalAgreement.EstimatedEndDate.isEmpty()) {
            return;
        }
        if(driveRentalAgreement.RentalStatusUno!= RentalStatus.Open.getValue())
        {
            return;
        }

        DateTime curDateTime = new DateTime();

        DateTimeFormatter dtf = App.getDateTimeFmt();
        DateTime estEndDate = dtf.parseDateTime(driveRentalAgreement.EstimatedEndDate);
        // minutesBetween drops partial minutes, so 59 minutes 50 seconds counts as 59.
        int minuets = Math.abs(Minutes.minutesBetween(curDateTime, estEndDate).getMinutes());
        if (curDateTime.isAfter(estEndDate)) {
            mReservationTimer.setText("TIME LEFT: -" + getDurationText(minuets));
        } else {
            mReservationTimer.setText("TIME LEFT: " + getDurationText(minuets));
        }
    }

    /**
     * Formats a non-negative minute count as hours and minutes, using HOUR for exactly one hour
     * and always MINUTES. Examples: 0 gives "0 MINUTES", 45 gives "45 MINUTES", 120 gives "2 HOURS
     * " with a trailing space, and 61 gives "1 HOUR 1 MINUTES".
     */
    private String getDurationText(int minutes) {
        String s = "";
        if (minutes / 60 <= 0) {
            if (minutes % 60 <= 0) {
                s = "0 MINUTES";
            } else {
                s = (minutes % 60) + " MINUTES";
            }
        } else if (minutes % 60 <= 0) {
            int hours = minutes / 60;
            if (hours > 1)
                s = (minutes / 60) + " HOURS ";
            else
                s = (minutes / 60) + " HOUR ";


        } else {
            int hours = minutes / 60;
            if (hours > 1)
                s = (minutes / 60) + " HOURS " + (minutes % 60) + " MINUTES";
            else
                s = (minutes / 60) + " HOUR " + (minutes % 60) + " MINUTES";
        }
        return s;
    }
    /**
     * Returns true when the straight-line distance from the current location to the agreement's
     * coordinates is within the user's rental setting in metres. It also returns true when the
     * agreement's latitude or longitude is zero. It returns false when the GPS check fails, there
     * is no agreement, the user location is missing or has a zero coordinate, or anything throws.
     */
    public boolean isUserNearByVehicle(){
        try {
            Location userLocation = App.getCurrentLocation();
            if (App.getGPSInfo(getActivity(),getFragmentManager())) {

                if (userLocation != null)
                    GenUtils.Log("ACC", String.valueOf(userLocation.getAccuracy()));


                if (driveRentalAgreement != null) {
                    if (driveRentalAgreement.Latitude != 0 && driveRentalAgreement.Longitude != 0) {
                        if (userLocation != null&&userLocation.getLatitude()!=0&&userLocation.getLongitude()!=0) {
                            float[] results = new float[5];
                            // distanceBetween writes the distance in metres into results[0], so
                            // the array needs at least one slot.
                            Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), driveRentalAgreement.Latitude, driveRentalAgreement.Longitude, results);
                            return results == null ? true : results.length == 0 ? true : results[0] <= App.getUser().rentalSettings.DistanceInMetersToAccessVehicleThroughMobileAppForRental;
                        }

                    } else return true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

}
