/*
 * Lets the user pick a rental location and a start and end date and time, asks the server which
 * vehicles are free in that window, and lists them with free vehicles first. onCreateView builds
 * the initial window, rounded by getNearestTime and one hour long for new bookings, then wires the
 * listeners and sends the first getVehicleAvailability request. Every later change to a time, date
 * or location recomputes mSelMultiplier, the minutes from start to end, and its label. Each such
 * change then starts a new request by clicking mBtnGetAvailability, unless isInNetworkCall is set.
 * selStartDate and selEndDate are static and so are shared by all instances. In modify mode the
 * window comes from a rental agreement, and the modify button checks that agreement's vehicle for
 * clashes before moving on to confirmation.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.SplashActivity;
import ae.selriria.adapters.ChooseVehicleListAdapter;
import ae.selriria.adapters.LocationSpinnerAdapter;
import ae.selriria.dialogs.RentalTypeDialogFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.Location;
import ae.selriria.models.MasterData;
import ae.selriria.models.PaymentType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.RentalType;
import ae.selriria.models.VehicleType;
import ae.selriria.models.VehicleWithAvailability;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaTimePicker;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;
import ae.selriria.utils.TypefaceCache;
import ae.selriria.utils.Validate;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Fragment to select date, a vehicle type, options and choose a vehicle.
 */
public class ChooseVehicleFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Static, so the window outlives a single instance; getInstance overwrites both fields, while
     * the modify path replaces them in onCreateView from the agreement.
     */
    public static DateTime selStartDate;
    public static DateTime selEndDate;
    /**
     * Resource id of the button whose picker is open; onTimeSet and onDateSet switch on it to
     * decide which end of the window to change, and ignore results while it is 0.
     */
    int dateButtonId = 0;
    int menuButtonId = 0;
    /**
     * Compared with Constants.REQUEST_CODE_RENTAL_MODIFY to switch between new-booking mode and
     * modify mode.
     */
    int currentOperation = 0;
    @InjectView(R.id.btnStartTime) TypeFacedButton mStartTime;
    @InjectView(R.id.btnStartDate) TypeFacedButton mStartDate;
    @InjectView(R.id.rentalType) TypeFacedButton mRentalType;
    @InjectView(R.id.endTimeButton) TypeFacedButton mEndTime;
    @InjectView(R.id.rentalEndDate) TypeFacedButton mEndDate;
    @InjectView(R.id.spinner_location) Spinner mLocation;
    @InjectView(R.id.btn_all_vehicle) ImageView mBtnShowAllVehicle;
    @InjectView(R.id.rentalMultiplier) EditText mRentalMultiplier;
    @InjectView(R.id.btn_get_availability) TypeFacedButton mBtnGetAvailability;
    @InjectView(R.id.btn_modify) TypeFacedButton mBtnModify;
    @InjectView(R.id.btnBack) ImageView mBtnBack;
    @InjectView(R.id.btn_info) ImageView btnInfo;
    VehicleType selVehicleType = null;
    PaymentType selPaymentType = null;
    RentalType selRentalType = null;
    Location selLocation;
    MasterData masterData;
    FreeVehicle selFreeVehicle = null;
    VehicleWithAvailability vehicleWithAvailability;
    /**
     * Rental length in minutes from selStartDate to selEndDate, e.g. 10:00 to 11:30 gives 90;
     * validateDates accepts 60 up to MaximumRentalDuration, and updateRentalDurationText renders
     * it.
     */
    int mSelMultiplier = 60;
    View v;
    Typeface font;
    ChooseVehicleListAdapter chooseVehicleListAdapter;
    ListView vehicleListView;
    /**
     * Set when a request starts and cleared by the callback or by a failed validateDates; the
     * picker and spinner listeners skip their automatic refresh while it is true.
     */
    boolean isInNetworkCall = false;
    /**
     * Lets the first onItemSelected call pass without a request, since onCreateView already sends
     * one.
     */
    boolean isFirstTime = true;
    TypeFacedTextView mEmptyText;
    private RentalAgreement selRentalAgreement;
    TypeFacedButton btnFindMoreVehicle;
    private boolean shouldDisplayListItems = true;
    DatePickerDialog datePickerDialog;
    InstaTimePicker timePickerDialog;



    /**
     * Creates and returns an instance of ChooseVehicleFragment.
     *
     * @param _selLocation Selected location
     * @param _selStartDate Selected rental start date
     * @param _selEndDate Selected rental end date
     * @param _operation For which operation user is using this fragment
     * @return Instance of ChooseVehicleFragment.
     */
    public static ChooseVehicleFragment getInstance(Location _selLocation, DateTime _selStartDate, DateTime _selEndDate, int _operation) {
        // The location is kept on this instance only, while both dates go into the static fields.
        ChooseVehicleFragment chooseVehicleFrag = new ChooseVehicleFragment();
        chooseVehicleFrag.selLocation = _selLocation;
        ChooseVehicleFragment.selStartDate = _selStartDate;
        ChooseVehicleFragment.selEndDate = _selEndDate;
        chooseVehicleFrag.currentOperation = _operation;
        App.setSelLocation(null);
        return chooseVehicleFrag;
    }

    /**
     * A static method to create instance of ChooseVehicleFragment for modification mode.
     *
     * @param _selRenatalAgrement Current rental agreement
     * @param _operation For which operation user is using this fragment
     * @return Instance of ChooseVehicleFragment
     */
    public static ChooseVehicleFragment getInstanceForModify(RentalAgreement _selRenatalAgrement, int _operation) {
        // Leaves the static dates alone; onCreateView derives them from the agreement's RentalDate
        // and EstimatedEndDate.
        ChooseVehicleFragment chooseVehicleFrag = new ChooseVehicleFragment();
        chooseVehicleFrag.selRentalAgreement = _selRenatalAgrement;
        chooseVehicleFrag.currentOperation = _operation;
        return chooseVehicleFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the first payment, vehicle and rental type from master data; each stays null
        // when its list is empty or there is no user or master data.
        if (null != App.getUser() && null != App.getUser().masterData) {
            if (!App.getUser().masterData.lstPaymentTypes.isEmpty())
                selPaymentType = App.getUser().masterData.lstPaymentTypes.get(0);
            if (!App.getUser().masterData.lstVehicleTypes.isEmpty())
                selVehicleType = App.getUser().masterData.lstVehicleTypes.get(0);
            if (!App.getUser().masterData.lstRentalTypes.isEmpty())
                selRentalType = App.getUser().masterData.lstRentalTypes.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_choose_vehicle, container, false);
        font = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.app_font));
        vehicleListView = (ListView) v.findViewById(R.id.vehicle_list);

        // The form controls sit in a list header, so ButterKnife binds against the header rather
        // than v, and the controls scroll with the vehicle list.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.choose_vehicle_header, vehicleListView, false);
        ButterKnife.inject(this, header);

        mEmptyText = (TypeFacedTextView) v.findViewById(R.id.empty_text);
        ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.choose_vehicle_footer_view, vehicleListView, false);
        btnFindMoreVehicle = (TypeFacedButton) footerView.findViewById(R.id.btn_find_more_vehicle);

        // Header and footer are added here, before the request callback first calls setAdapter.
        vehicleListView.addHeaderView(header);
        vehicleListView.addFooterView(footerView);

        // Needs the injected mLocation, so it must run after ButterKnife.inject.
        setLocationAdapter();
        // setLocationAdapter has restarted the app when master data is missing.
        if (getActivity().isFinishing())
            return v;


        // 300: modifying an existing rental agreement
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            btnFindMoreVehicle.setVisibility(View.GONE);
            shouldDisplayListItems = false;
            try {
                // A past start is moved to now before rounding. For example, at 14:07 a start from
                // yesterday becomes 14:07, rounds down to 14:00, is then not after now and becomes
                // 14:30; any parse failure falls through to the catch.
                selStartDate = App.getDateTimeFmt().parseDateTime(selRentalAgreement.RentalDate);
                if (selStartDate.isBeforeNow()) {
                    selStartDate = new DateTime();
                }
                selStartDate = getNearestTime(selStartDate);
                // As for a new booking, a start rounded onto or before now moves 30 minutes on.
                if (selStartDate.isBeforeNow() || selStartDate.isEqualNow())
                    selStartDate = selStartDate.plusMinutes(30);
                selEndDate = App.getDateTimeFmt().parseDateTime(selRentalAgreement.EstimatedEndDate);
            } catch (Exception e) {
                // Fallback window: the current time rounded, with an end one hour later.
                selStartDate = App.getDateTimeFmt().parseDateTime(new DateTime().toString());
                selStartDate = getNearestTime(selStartDate);
                selEndDate = selStartDate.plusHours(1);
            }

        } else {
            btnFindMoreVehicle.setVisibility(View.VISIBLE);
            if (selStartDate == null)
                selStartDate = new DateTime();

            // For example, 09:10 rounds to 09:00, which lies before now and so becomes 09:30;
            // 09:50 rounds to 10:00 and is kept.
            selStartDate = getNearestTime(selStartDate);

            if (selStartDate.isBeforeNow() || selStartDate.isEqualNow()) {
                selStartDate = selStartDate.plusMinutes(30);
            }

            // New bookings open with a one-hour window, which is also the minimum validateDates
            // accepts; an end date handed in by the caller is kept.
            if (selEndDate == null)
                selEndDate = selStartDate.plusHours(1);
        }

        // The four buttons both show the window and supply the time text that onDateSet parses
        // back.
        mStartTime.setText(App.getTimeFmt().print(selStartDate));
        mStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));
        mEndTime.setText(App.getTimeFmt().print(selEndDate));
        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));

        mBtnGetAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Programmatic performClick calls from the pickers and the spinner also come
                // through this handler.
                shouldDisplayListItems = true;
                getVehicleAvailability();
            }
        });

        // Acts only in modify mode, using the vehicleWithAvailability left by the last response.
        mBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeVehicle modifyVehicle = null;
                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                    // MaximumRentalDuration is in minutes and is shown in whole hours, e.g. 1440
                    // appears as 24.
                    if (mSelMultiplier > App.getUser().rentalSettings.MaximumRentalDuration) {
                        App.Toast(getString(R.string.rental_duration_error_msg) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
                        isInNetworkCall = false;
                    } else {
                        if (!vehicleWithAvailability.vehicles.isEmpty()) {
                            for (int i = 0; i < vehicleWithAvailability.vehicles.size(); i++) {
                                // Looks for the agreement's current vehicle by VehicleUno and
                                // stops at the first match.
                                if (vehicleWithAvailability.vehicles.get(i).VehicleUno == selRentalAgreement.CurrentVehicleUno) {
                                    modifyVehicle = vehicleWithAvailability.vehicles.get(i);
                                    break;
                                }
                            }
                            // The vehicle must be in the response and must have no booking from
                            // another agreement that overlaps the chosen window.
                            if (null != modifyVehicle && isVehicleAvailableForModify(modifyVehicle)) {

                                RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment.getInstanceForModify(selRentalAgreement, selLocation, modifyVehicle, currentOperation, selStartDate, selEndDate);
                                ((MainActivity) getActivity()).replaceFragment(newRentalFrag, newRentalFrag.getClass().getName(), true);
                            } else {
                                App.Toast(getActivity().getString(R.string.already_reserved_message));
                            }
                        } else {
                            App.Toast(getActivity().getResources().getString(R.string.no_vehicle_available));
                        }
                    }
                }
            }
        });

        // Derives the initial duration from whichever window was chosen above.
        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();

        updateRentalDurationText();


        App.setFontforBtns(new Button[]{mStartTime, mStartDate, mRentalType, mEndTime, mEndDate}, getActivity());

        App.setFontforEditTexts(new EditText[]{mRentalMultiplier}, getActivity());

        initListeners();
        masterData = App.getUser().masterData;

        // The first request uses the window just computed and the location chosen by
        // setLocationAdapter.
        getVehicleAvailability();

        btnFindMoreVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDates()) {
                    // Minutes from now until the start. With a BookingAllowedTimeWithoutVehicle of
                    // 120 and a start 90 minutes away, the toast asks for a minimum of 2 hours.
                    int currentInterval = Minutes.minutesBetween(new DateTime(), selStartDate).getMinutes();

                    if (currentInterval < App.getUser().rentalSettings.BookingAllowedTimeWithoutVehicle) {
                        App.Toast(String.format("THERE SHOULD BE A MINIMUM %d HOUR DIFFERENCE BETWEEN CURRENT TIME AND START TIME", App.getUser().rentalSettings.BookingAllowedTimeWithoutVehicle / 60));
                    } else {
                        ((MainActivity) getActivity()).replaceFragment(FindMoreVehicleFragment.newInstance(selStartDate, selEndDate, selLocation, selRentalAgreement, currentOperation), "", true);
                    }
                }
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).replaceFragment(MapFragment.newInstance(null), "", false);
            }
        });

        mBtnGetAvailability.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));

        return v;
    }

    /**
     * Fills the location spinner from master data and preselects a location by RegDeptUno. If
     * user, master data or regions are missing, it first records the user as JSON, the user name
     * and a description in Crashlytics, then opens SplashActivity and finishes the activity.
     */
    private void setLocationAdapter() {
        if ((null == App.getUser() || null == App.getUser().masterData || null == App.getUser().masterData.regions)) {
            Crashlytics.setUserIdentifier(new Gson().toJson(App.getUser()).toString());
            Crashlytics.setUserName(App.getUserName());
            Crashlytics.setString("Description", "this error occurred when user is logged in and master data is null");
            getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();
            return;
        }
        // sortLocationByDistance sorts this same list in place, so indexes into
        // masterData.locations match spinner positions in the loops below and in onItemSelected.
        List<Location> locations = App.getUser().masterData.locations;


        mLocation.setAdapter(new LocationSpinnerAdapter(getActivity(),
                R.layout.custom_gray_spinner, sortLocationByDistance(locations)));

        // Neither loop breaks, so the last matching RegDeptUno wins. Only modify mode also sets
        // selLocation; otherwise the location passed to getInstance stays.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            if (null != selRentalAgreement) {
                for (int i = 0; i < App.getUser().masterData.locations.size(); i++) {
                    if (selRentalAgreement.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                        mLocation.setSelection(i);
                        selLocation = App.getUser().masterData.locations.get(i);
                    }
                }
            }
        } else {
            if (null != selLocation) {
                for (int i = 0; i < App.getUser().masterData.locations.size(); i++) {
                    if (selLocation.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                        mLocation.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Sorts nearest first by getDistance only when the device position is known, and returns the
     * same list object; otherwise the order is unchanged.
     */
    private List<Location> sortLocationByDistance(List<Location> locations){
        if(App.getCurrentLocation()!=null){
            Comparator<Location> comp = new Comparator<Location>()
            {
                @Override
                public int compare(Location loc1, Location loc2)
                {
                    return loc1.getDistance().compareTo(loc2.getDistance());
                }
            };
            Collections.sort(locations, comp);
        }
        return locations;
    }

    /**
     * A method to fetch vehicle availability details from the server.
     */
    private void getVehicleAvailability() {

        // Set before validation so that validateDates can clear it again on failure.
        isInNetworkCall = true;
        App.hideSoftKeyBoard(getActivity());

        try {

            if (validateDates()) {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("RegDeptUno", selLocation.RegDeptUno);
                jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                jsonObject.addProperty("startTime", App.getDateTimeFmt().print(selStartDate));
                jsonObject.addProperty("EndTime", App.getDateTimeFmt().print(selEndDate));
                jsonObject.addProperty("VehicleTypeUno", 0);

                GenUtils.Log("TAG", jsonObject.toString());

                App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));

                Ion.with(getActivity())
                        .load(App.getBase_url() + "GetVehiclesWithAvailablity")
                        .setJsonObjectBody(jsonObject)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception e, JsonObject jsonResult) {
                                // getActivity() returns null once the fragment is detached; in
                                // that case the callback touches no views.
                                isInNetworkCall = false;
                                if (getActivity() != null) {
                                    App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                    if (e == null && jsonResult != null) {
                                        // Only fields carrying @Expose are read from the response.
                                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                                        vehicleWithAvailability = gson.fromJson(jsonResult, VehicleWithAvailability.class);
                                        vehicleWithAvailability = sortVehicleByAvailability(vehicleWithAvailability);

                                        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                                            mBtnModify.setVisibility(View.VISIBLE);
                                        }

                                        // With a null vehicle list the previous adapter and
                                        // empty-text state stay as they were.
                                        if (vehicleWithAvailability.vehicles != null) {
                                            if (vehicleWithAvailability.vehicles.isEmpty()) {
                                                mEmptyText.setVisibility(View.VISIBLE);
                                            } else {
                                                mEmptyText.setVisibility(View.GONE);
                                            }

                                            // A new adapter each time, so the rows see the current
                                            // window, location and mode.
                                            chooseVehicleListAdapter = new ChooseVehicleListAdapter(getActivity(), vehicleWithAvailability, selStartDate, selEndDate, selLocation, selRentalAgreement, currentOperation);
                                            vehicleListView.setAdapter(chooseVehicleListAdapter);
                                            chooseVehicleListAdapter.notifyDataSetChanged();

                                            if (vehicleWithAvailability.vehicles.size() > 0) {
                                                // Position 1 is the first vehicle row, because
                                                // position 0 is the header.
                                                vehicleListView.smoothScrollToPosition(1);
                                            }
                                        }
                                    } else {
                                        App.Toast(getString(R.string.error_conn));
                                    }
                                }
                            }
                        });
                // Cleared as soon as the request is started, not when its reply arrives.
                selFreeVehicle = null;
            }
        } catch (Exception e) {
            App.Toast(e.toString());
        }
    }

    /**
     * A method to perform validation date user has entered.
     *
     * @return True if the data entered by the user is valid else returns false.
     */
    private boolean validateDates() {
        // The checks run in order, and only the first failure is reported. For example, 10:00 to
        // 10:45 passes the date checks but fails the 60-minute minimum, and equal start and end
        // give 0, which fails the same check.
        boolean check = false;

        if (!App.checkAllowPastTime(selStartDate)) {
            App.Toast(getString(R.string.choose_future_date_msg));
            isInNetworkCall = false;
        } else if (selStartDate.isAfter(selEndDate)) {
            App.Toast(getActivity().getString(R.string.end_time_greater_start));
            isInNetworkCall = false;
        } else if (mSelMultiplier < 0) {
            App.Toast(getString(R.string.zero_hours_msg));
            isInNetworkCall = false;
        } else if (mSelMultiplier < 60) {
            App.Toast(getString(R.string.error_minimum_rental_duration));
            isInNetworkCall = false;
        } else if (mSelMultiplier > App.getUser().rentalSettings.MaximumRentalDuration) {
            App.Toast(getString(R.string.rental_duration_error_msg) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
            isInNetworkCall = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * A method to check specified vehicle is available for modification or not.
     * @param vehicle A vehicle which needs to be checked
     * @return True if vehicle is available for modification else false
     */
    public boolean isVehicleAvailableForModify(FreeVehicle vehicle) {
        // Scans every booking of this vehicle except those of the agreement being modified. With
        // another booking at 12:00–14:00 and a window of 13:00–15:00, the start falls inside the
        // booking and the result is false.
        boolean available = true;
        for (int i = 0; i < vehicleWithAvailability.vehicleavailability.size(); i++) {
            if (vehicleWithAvailability.vehicleavailability.get(i).VehicleUno == vehicle.VehicleUno &&
                    selRentalAgreement.AgreementUno != vehicleWithAvailability.vehicleavailability.get(i).AgreementUno) {
                DateTime travelStartTime, travelEndTime;
                travelStartTime = App.getDateTimeFmt().parseDateTime(vehicleWithAvailability.vehicleavailability.get(i).TravelStartDateTime);
                travelEndTime = App.getDateTimeFmt().parseDateTime(vehicleWithAvailability.vehicleavailability.get(i).TravelEndDateTime);
                if (isInBetween(selStartDate, travelStartTime, travelEndTime) ||
                        isInBetween(selEndDate, travelStartTime, travelEndTime) ||
                        isInBetween(travelStartTime, selStartDate, selEndDate) ||
                        isInBetween(travelEndTime, selStartDate, selEndDate))
                    available = false;
            }
        }
        return available;
    }

    /**
     * A method to sort vehicles by availability.
     * @param vehicleavailability Response for the fetch vehicle availablity server call.
     * @return The response with free vehicles listed before reserved ones
     */
    private VehicleWithAvailability sortVehicleByAvailability(VehicleWithAvailability vehicleavailability) {
        // Puts the vehicles whose bookings overlap the window, each once, in a reserved list. The
        // remaining vehicles are removed from the response's own list and placed in front, so
        // A,B,C with B booked becomes A,C,B. A null booking list returns the response unchanged.
        List<FreeVehicle> tempReservedVehicleList = new ArrayList<>();
        if (vehicleavailability.vehicleavailability != null) {
            for (int i = 0; i < vehicleavailability.vehicleavailability.size(); i++) {
                for (int j = 0; j < vehicleavailability.vehicles.size(); j++) {
                    if (vehicleavailability.vehicleavailability.get(i).VehicleUno == vehicleavailability.vehicles.get(j).VehicleUno) {
                        // A booking with an empty start or end time shows a toast and ends the
                        // inner loop, so no vehicle is checked against that booking.
                        if (Validate.isEmpty(vehicleavailability.vehicleavailability.get(i).TravelStartDateTime) || Validate.isEmpty(vehicleavailability.vehicleavailability.get(i).TravelEndDateTime)) {
                            App.Toast(getString(R.string.internal_error));
                            break;
                        }
                        DateTime travelStartTime, travelEndTime;
                        travelStartTime = App.getDateTimeFmt().parseDateTime(vehicleavailability.vehicleavailability.get(i).TravelStartDateTime);
                        travelEndTime = App.getDateTimeFmt().parseDateTime(vehicleavailability.vehicleavailability.get(i).TravelEndDateTime);

                        if (isInBetween(selStartDate, travelStartTime, travelEndTime) ||
                                isInBetween(selEndDate, travelStartTime, travelEndTime) ||
                                isInBetween(travelStartTime, selStartDate, selEndDate) ||
                                isInBetween(travelEndTime, selStartDate, selEndDate)) {
                            if (!tempReservedVehicleList.contains(vehicleavailability.vehicles.get(j)))
                                tempReservedVehicleList.add(vehicleavailability.vehicles.get(j));
                        }
                    }
                }
            }
            vehicleavailability.vehicles.removeAll(tempReservedVehicleList);
            tempReservedVehicleList.addAll(0, vehicleavailability.vehicles);
            VehicleWithAvailability result = new VehicleWithAvailability();
            result.vehicles = tempReservedVehicleList;
            result.vehicleavailability = vehicleavailability.vehicleavailability;
            vehicleavailability = result;
        }
        return vehicleavailability;
    }

    /**
     * True when the time is strictly between the bounds or equal to the start. The four calls
     * together detect overlap, and touching counts: a 14:00–15:00 window clashes with a
     * 15:00–16:00 booking because its end equals the booking's start.
     */
    private boolean isInBetween(DateTime selStartTime, DateTime avlStartTime, DateTime avlEndTime) {
        return ((selStartTime.isAfter(avlStartTime) && selStartTime.isBefore(avlEndTime)) || (selStartTime.isEqual(avlStartTime)));
    }



    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            if (dateButtonId != 0) {
                switch (dateButtonId) {

                    case R.id.btnStartTime:
                        // Keeps the start's date and sets the picked time, then rounds. The end is
                        // reset to one hour later, so the duration always becomes 60 here.
                        selStartDate = new DateTime(selStartDate.getYear(), selStartDate.getMonthOfYear(), selStartDate.getDayOfMonth(), selectedHour, selectedMinute, 0, 0);
                        selStartDate = getNearestTime(selStartDate);
                        selEndDate = selStartDate.plusHours(1);
                        mEndTime.setText(App.getTimeFmt().print(selEndDate));
                        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                        mStartTime.setText(App.getTimeFmt().print(selStartDate));
                        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                        updateRentalDurationText();
                        if (!isInNetworkCall)
                            mBtnGetAvailability.performClick();
                        break;
                    case R.id.endTimeButton:
                        // Keeps the end's date; a picked 10:40 rounds to 11:00, and the start is
                        // left alone.
                        selEndDate = new DateTime(selEndDate.getYear(), selEndDate.getMonthOfYear(), selEndDate.getDayOfMonth(), selectedHour, selectedMinute, 0, 0);
                        selEndDate = getNearestTime(selEndDate);
                        mEndTime.setText(App.getTimeFmt().print(selEndDate));
                        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                        updateRentalDurationText();
                        // Changing the start or end time refreshes availability on its own unless a
                        // request is already running.
                        if (!isInNetworkCall)
                            mBtnGetAvailability.performClick();
                        break;
                }

            }
        }
    };


    private void initListeners() {


        // Passes 0 when no rental type is chosen. The target fragment sends the dialog's result to
        // onActivityResult under REQUEST_CODE_RENTAL_TYPE.
        mRentalType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRentalType.requestFocus();
                int uno = 0;
                if (selRentalType != null) {
                    uno = selRentalType.RentalTypeUno;
                }
                RentalTypeDialogFragment rentalTypeDialogFragment = RentalTypeDialogFragment.getInstance(uno);
                rentalTypeDialogFragment.setTargetFragment(ChooseVehicleFragment.this, Constants.REQUEST_CODE_RENTAL_TYPE);
                rentalTypeDialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        mLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Sorting the same list again keeps its order, so position indexes the entry shown
                // in the spinner.
                selLocation = sortLocationByDistance(App.getUser().masterData.locations).get(position);
                if (!isInNetworkCall && !isFirstTime) {
                    mBtnGetAvailability.performClick();
                } else
                    isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.btnStartTime;
                mStartTime.requestFocus();
                if (null == selStartDate)
                    selStartDate = new DateTime();

                // The picker opens at the current start hour and minute; its result arrives in
                // timePickerListener.
                timePickerDialog = new InstaTimePicker(getActivity(), timePickerListener, selStartDate.getHourOfDay(), selStartDate.getMinuteOfHour(), 30, false);
                timePickerDialog.setTitleTextColor(getResources().getColor(R.color.insta_grey));
                timePickerDialog.setTitleText("Choose start time")
                        .setTextTypeface(font)
                        .setButtonDrawable(R.drawable.instabtn_selector)
                        .setButtonTextColor(getActivity().getResources().getColor(R.color.insta_orange))
                        .setTitleBarColor(getResources().getColor(R.color.insta_dark_background))
                        .setPickerBgColor(getResources().getColor(R.color.insta_dark_background))
                        .setDividerColor(getResources().getColor(R.color.insta_red))
                        .show();
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dateButtonId = R.id.endTimeButton;
                mStartTime.requestFocus();
                if (null == selEndDate)
                    selEndDate = new DateTime();
                timePickerDialog = new InstaTimePicker(getActivity(), timePickerListener, selEndDate.getHourOfDay(), selEndDate.getMinuteOfHour(), 30, false);
                timePickerDialog.setTitleTextColor(getResources().getColor(R.color.insta_grey));
                timePickerDialog.setTitleText("Choose end time")
                        .setTextTypeface(font)
                        .setButtonDrawable(R.drawable.instabtn_selector)
                        .setButtonTextColor(getActivity().getResources().getColor(R.color.insta_orange))
                        .setTitleBarColor(getResources().getColor(R.color.insta_dark_background))
                        .setPickerBgColor(getResources().getColor(R.color.insta_dark_background))
                        .setDividerColor(getResources().getColor(R.color.insta_red))
                        .show();
                timePickerDialog.show();
            }
        });

        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.btnStartDate;
                // The picker counts months from 0 and Joda from 1, hence the -1 here and the +1 in
                // onDateSet.
                datePickerDialog = DatePickerDialog.newInstance(ChooseVehicleFragment.this, selStartDate.getYear(), selStartDate.getMonthOfYear() - 1, selStartDate.getDayOfMonth(), true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(2015, 2028);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "DATEPICKER_TAG");
            }
        });

        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.rentalEndDate;
                datePickerDialog = DatePickerDialog.newInstance(ChooseVehicleFragment.this, selEndDate.getYear(), selEndDate.getMonthOfYear() - 1, selEndDate.getDayOfMonth(), true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(2015, 2028);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "DATEPICKER_TAG");
            }
        });

        mRentalMultiplier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Needs a chosen location, whose RegDeptUno and name go to MainActivity.
        mBtnShowAllVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selLocation) {
                    ((MainActivity) getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);
                } else {
                    App.Toast(getActivity().getString(R.string.choose_location_msg));
                }

            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selLocation) {
                    ((MainActivity) getActivity()).getIButtonData(selLocation.RegDeptUno);
                }
            }
        });

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rental type dialog hands back the chosen position in the master data.
        if (requestCode == Constants.REQUEST_CODE_RENTAL_TYPE && resultCode == Activity.RESULT_OK) {
            // A missing position extra falls back to the first rental type.
            selRentalType = App.getUser().masterData.lstRentalTypes.get(data.getIntExtra("position", 0));
            mRentalType.setText(selRentalType.RentalTypeName);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int date) {

        if (dateButtonId != 0) {
            switch (dateButtonId) {
                case R.id.btnStartDate:
                    // The date is set at midnight and then reparsed with the time text from the
                    // buttons, so both times survive. The end moves to the new start day: 5 Mar
                    // 10:00–12:00 with 8 Mar picked becomes 8 Mar 10:00–12:00, or 120 minutes.
                    selStartDate = new DateTime(year, month + 1, date, 0, 0);
                    // Relies on the button text printed by App.getTimeFmt parsing under
                    // App.getDateTimeFmtWithoutSecond after the App.getDateFmt date.
                    selStartDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selStartDate) + " " + mStartTime.getText().toString());
                    selEndDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selStartDate) + " " + mEndTime.getText().toString());
                    mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                    updateRentalDurationText();
                    mEndTime.setText(App.getTimeFmt().print(selEndDate));
                    mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                    mStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));
                    if (!isInNetworkCall)
                        mBtnGetAvailability.performClick();
                    break;

                case R.id.rentalEndDate:
                    // Only the end's date changes; its time comes from the end button text, and
                    // the start stays.
                    selEndDate = new DateTime(year, month + 1, date, 0, 0);
                    selEndDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selEndDate) + " " + mEndTime.getText().toString());
                    mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                    updateRentalDurationText();
                    mEndTime.setText(App.getTimeFmt().print(selEndDate));
                    mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                    if (!isInNetworkCall)
                        mBtnGetAvailability.performClick();
                    break;
            }
        }
    }

    /**
     * Examples: 0 or any negative value gives "0 MINUTES", 45 gives "45 MINUTES", 60 gives "1 HOUR
     * ", 120 gives "2 HOURS ", 90 gives "1 HOUR 30 MINUTES" and 150 gives "2 HOURS 30 MINUTES".
     */
    private void updateRentalDurationText() {
        if (mSelMultiplier / 60 <= 0 && mSelMultiplier % 60 <= 0) {
            mRentalMultiplier.setText("0 MINUTES");
        } else if (mSelMultiplier / 60 <= 0) {
            mRentalMultiplier.setText(mSelMultiplier % 60 + " MINUTES");
        } else if (mSelMultiplier % 60 <= 0) {
            int hours = mSelMultiplier / 60;
            if (hours > 1) {
                mRentalMultiplier.setText(hours + " HOURS ");
            } else {
                mRentalMultiplier.setText(hours + " HOUR ");
            }
        } else {
            int hours = mSelMultiplier / 60;
            if (hours > 1) {
                mRentalMultiplier.setText(mSelMultiplier / 60 + " HOURS " + mSelMultiplier % 60 + " MINUTES");
            } else {
                mRentalMultiplier.setText(mSelMultiplier / 60 + " HOUR " + mSelMultiplier % 60 + " MINUTES");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected header views through the generated injector.
        ButterKnife.reset(this);
    }

    /**
     * Drops seconds and rounds the minute. Minutes 1–14 go down to :00 and 15–29 go to :30; 0 and
     * 30 stay. Minutes 31–59 go to :00 of the next hour, and plusHours carries the day, so 23:40
     * becomes 00:00 the next day.
     */
    DateTime getNearestTime(DateTime current) {

        int hourOfDay = current.getHourOfDay();
        int _minute = current.getMinuteOfHour();

        if (_minute < 15 && _minute > 0) {
            _minute = 0;
        } else if (_minute < 30 && _minute >= 15) {
            _minute = 30;
        } else if (_minute < 45 && _minute > 30) {
            current = current.plusHours(1);
            hourOfDay = current.getHourOfDay();
            _minute = 0;
        } else if (_minute <= 59 && _minute >= 45) {
            current = current.plusHours(1);
            hourOfDay = current.getHourOfDay();
            _minute = 0;
        } else if (_minute == 0) {
            _minute = 0;
        }

        DateTime roundedDateTime = new DateTime(current.getYear(), current.getMonthOfYear(), current.getDayOfMonth(), hourOfDay, _minute, 0, 0);
        return roundedDateTime;
    }


}
