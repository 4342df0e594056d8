/*
 * Lets the user choose a location and a start/end window, then asks the server which vehicles and
 * bookings exist for that window and lists them with free vehicles first. The two factories create
 * it either for a new booking or for changing an existing rental agreement, and currentOperation
 * tells the modes apart against Constants.REQUEST_CODE_RENTAL_MODIFY. onCreateView injects the
 * header views, rounds the dates, wires all listeners and sends the first availability request.
 * Pickers share dateButtonId to know which button opened them, rewrite selStartDate/selEndDate,
 * recompute mSelMultiplier and re-request availability unless isInNetworkCall is set.
 */
package ae.selriria;

import ae.selriria.adapters.ChooseVehicleListAdapter;
import ae.selriria.adapters.LocationSpinnerAdapter;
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
 * Implementing the date picker's listener lets onDateSet receive the result from both the
 * start-date and the end-date button.
 */
public class ChooseVehicleFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Loaded in onCreateView from an asset path held in a string resource, and applied to the text
     * of both time picker dialogs.
     */
    Typeface font;

    /**
     * These fields are injected from the list header view, not from the fragment root, by
     * ButterKnife.inject(this, header).
     */
    @InjectView(R.id.topLine)
    TypeFacedButton mStartTime;
    @InjectView(R.id.mBalanceLayout)
    TypeFacedButton mStartDate;
    @InjectView(R.id.splashscreen)
    TypeFacedButton mRentalType;
    @InjectView(R.id.menuCoverFlow)
    TypeFacedButton mEndTime;
    @InjectView(R.id.marqueeView)
    TypeFacedButton mEndDate;
    @InjectView(R.id.cam_pic)
    Spinner mLocation;
    @InjectView(R.id.estFare)
    ImageView mBtnShowAllVehicle;
    @InjectView(R.id.scrollArrowR)
    EditText mRentalMultiplier;
    @InjectView(R.id.btn_find_more_vehicle)
    TypeFacedButton mBtnGetAvailability;
    @InjectView(R.id.splashIcons)
    TypeFacedButton mBtnModify;
    @InjectView(R.id.bottom_layout)
    ImageView mBtnBack;
    @InjectView(R.id.navigateBtn)
    ImageView btnInfo;


    /**
     * Id of the button whose picker is open. onDateSet and timePickerListener branch on it and
     * ignore results while it is 0.
     */
    int dateButtonId = 0;
    int menuButtonId = 0;
    // 300 marks the modification of an existing rental agreement
    int currentOperation = 0;

    /**
     * Defaulted in onCreate to the first entry of each master data list, and left null when there
     * is no user or a list is empty.
     */
    VehicleType selVehicleType = null;
    PaymentType selPaymentType = null;
    RentalType selRentalType = null;
    FreeVehicle selFreeVehicle = null;
    DateTime selStartDate = null;
    DateTime selEndDate = null;
    /**
     * Rental length in minutes from selStartDate to selEndDate. The initial 60 is replaced in
     * onCreateView, and validateDates accepts only 60 up to MaximumRentalDuration.
     */
    int mSelMultiplier = 60;

    /**
     * Set when an availability request starts. It is cleared by the response callback or by a
     * failed validateDates, and while it is set the pickers and spinner skip their automatic
     * refresh.
     */
    boolean isInNetworkCall = false;
    /**
     * Swallows the first spinner selection callback, because onCreateView already sends the
     * initial availability request.
     */
    boolean isFirstTime=true;

    DatePickerDialog datePickerDialog;
    InstaTimePicker timePickerDialog;
    View v;
    /**
     * Assigned in onCreateView; other code reads App.getUser().masterData directly instead.
     */
    MasterData masterData;

    /*
    This instance is for a new booking
     */
    public static ChooseVehicleFragment getInstance(Location _selLocation, DateTime _selStartDate, DateTime _selEndDate, int _operation) {
        // Location and dates may be null; onCreateView replaces null dates with rounded now and
        // start plus one hour.
        ChooseVehicleFragment chooseVehicleFrag = new ChooseVehicleFragment();
        chooseVehicleFrag.selLocation = _selLocation;
        chooseVehicleFrag.selStartDate = _selStartDate;
        chooseVehicleFrag.selEndDate = _selEndDate;
        chooseVehicleFrag.currentOperation = _operation;
        // Clears the app-wide selected location once it has been handed to this fragment.
        App.setSelLocation(null);
        return chooseVehicleFrag;
    }

    /*
    This instance is for modification
     */
    public static ChooseVehicleFragment getInstanceForModify(RentalAgreement _selRenatalAgrement, int _operation) {
        // Dates and location are not passed here. onCreateView parses the dates from the
        // agreement, and setLocationAdapter picks the location by the agreement's RegDeptUno.
        ChooseVehicleFragment chooseVehicleFrag = new ChooseVehicleFragment();
        chooseVehicleFrag.selRentalAgreement = _selRenatalAgrement;
        chooseVehicleFrag.currentOperation = _operation;
        return chooseVehicleFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each default is taken only when the list has entries, so an empty list leaves that
        // selection null.
        if (App.getUser() != null) {
            if (!App.getUser().masterData.lstPaymentTypes.isEmpty()) {
                selPaymentType = App.getUser().masterData.lstPaymentTypes.get(0);
            }
            if (!App.getUser().masterData.lstVehicleTypes.isEmpty()) {
                selVehicleType = App.getUser().masterData.lstVehicleTypes.get(0);
            }
            if (!App.getUser().masterData.lstRentalTypes.isEmpty()) {
                selRentalType = App.getUser().masterData.lstRentalTypes.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_account_summary, container, false);
        font = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.minute_picker_description));
        vehicleListView = (ListView) v.findViewById(R.id.vehicle_info_layout);
        // The header is inflated with the list as parent only for layout params and is attached by
        // addHeaderView. The inject call must run before any injected field is used, including
        // mLocation in setLocationAdapter.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.choose_vehicle_header, vehicleListView, false);
        ButterKnife.inject(this, header);
        mEmptyText = (TypeFacedTextView) v.findViewById(R.id.legendAvailable);
        ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.choose_vehicle_footer_view, vehicleListView, false);
        btnFindMoreVehicle = (TypeFacedButton) footerView.findViewById(R.id.lblLocation);
        // Header and footer are added here, before the list gets its adapter in the availability
        // callback.
        vehicleListView.addHeaderView(header);
        vehicleListView.addFooterView(footerView);
        // This runs before the mode branch because in modify mode it also sets selLocation from
        // the agreement.
        setLocationAdapter();

        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            /* For modify case the start time and end time will be the start date and end date of the selected
            rental agreement, with a start date in the past moved to now
             */
            btnFindMoreVehicle.setVisibility(View.GONE);
            // In modify mode the agreement's own dates are used. A start already in the past is
            // moved to now and rounded (on past now if rounding lands on or before it), and the end
            // is kept as stored.
            shouldDisplayListItems = false;
            // Any failure while parsing the agreement's dates falls back to rounded now, with the
            // end one hour later.
            try {
                selStartDate = App.getDateTimeFmt().parseDateTime(selRentalAgreement.RentalDate);
                if (selStartDate.isBeforeNow()) {
                    selStartDate = new DateTime();
                }
                // Example: the agreement start is in the past and now is 10:05, so rounding gives
                // 10:00. That is before now, so the start becomes 10:30. The end is kept exactly
                // as stored.
                selStartDate = getNearestTime(selStartDate);
                if (selStartDate.isBeforeNow() || selStartDate.isEqualNow()) {
                    selStartDate = selStartDate.plusMinutes(30);
                }
                selEndDate = App.getDateTimeFmt().parseDateTime(selRentalAgreement.EstimatedEndDate);
            } catch (Exception e) {
                selStartDate = App.getDateTimeFmt().parseDateTime(new DateTime().toString());
                selStartDate = getNearestTime(selStartDate);
                selEndDate = selStartDate.plusHours(1);
            }
        } else {
            btnFindMoreVehicle.setVisibility(View.VISIBLE);
            // A null start means now. The same rounding and half-hour push as in modify mode
            // follow.
            if (selStartDate == null) {
                selStartDate = new DateTime();
            }
            selStartDate = getNearestTime(selStartDate);
            if (selStartDate.isBeforeNow() || selStartDate.isEqualNow()) {
                selStartDate = selStartDate.plusMinutes(30);
            }
            // The end is defaulted only when null, so a passed end is kept even when it falls
            // before the adjusted start. validateDates then rejects that window.
            if (selEndDate == null) {
                selEndDate = selStartDate.plusHours(1);
            }
        }
        // The labels are printed from the dates here, and onDateSet later parses the time labels
        // back, so both must use matching formats.
        mStartTime.setText(App.getTimeFmt().print(selStartDate));
        mStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));
        mEndTime.setText(App.getTimeFmt().print(selEndDate));
        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
        mBtnGetAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldDisplayListItems = true;
                getVehicleAvailability();
            }
        });
        // Acts only in modify mode. The button is made visible once an availability response
        // arrives in that mode.
        mBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeVehicle modifyVehicle = null;
                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                    // MaximumRentalDuration is in minutes and is divided by 60 for the message, so
                    // 1440 is shown as "24 HOUR".
                    if (mSelMultiplier > App.getUser().rentalSettings.MaximumRentalDuration) {
                        App.Toast(getString(R.string.no_active_reservation) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
                        isInNetworkCall = false;
                        return;
                    } else if (!vehicleWithAvailability.vehicles.isEmpty()) {
                        // Searches the returned vehicles for the agreement's current vehicle and
                        // takes the first match by VehicleUno.
                        for (int i = 0; i < vehicleWithAvailability.vehicles.size(); i++) {
                            if (vehicleWithAvailability.vehicles.get(i).VehicleUno == selRentalAgreement.CurrentVehicleUno) {
                                modifyVehicle = vehicleWithAvailability.vehicles.get(i);
                                break;
                            }
                        }
                        // Continues only if that vehicle came back from the server and has no
                        // overlapping booking from another agreement.
                        if (modifyVehicle != null && isVehicleAvailableForModify(modifyVehicle)) {
                            RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment.getInstanceForModify(selRentalAgreement, selLocation, modifyVehicle, currentOperation, selStartDate, selEndDate);
                            ((MainActivity) getActivity()).replaceFragment(newRentalFrag, newRentalFrag.getClass().getName(), true);
                        } else {
                            App.Toast(getActivity().getString(R.string.item_is_selected));
                        }
                    } else {
                        App.Toast(getActivity().getResources().getString(R.string.insta_instagram_url));
                    }
                }
            }
        });
        // Example: 10:30 to 11:30 gives 60 minutes, which updateRentalDurationText shows as "1
        // HOUR ".
        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
        updateRentalDurationText();
        App.setFontforBtns(new Button[]{mStartTime, mStartDate, mRentalType, mEndTime, mEndDate}, getActivity());
        App.setFontforEditTexts(new EditText[]{mRentalMultiplier}, getActivity());
        initListeners();
        // The first availability request is sent automatically here, after the dates and location
        // have been set.
        masterData = App.getUser().masterData;
        getVehicleAvailability();
        // Opens the wider vehicle search only for valid dates and a start far enough ahead of now.
        btnFindMoreVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDates()) {
                    // Counts whole minutes from now until the start. A start in 89.5 minutes
                    // counts as 89.
                    int currentInterval = Minutes.minutesBetween(new DateTime(), selStartDate).getMinutes();
                    // Example: with BookingAllowedTimeWithoutVehicle at 120, a start 90 minutes
                    // away is refused, and the message shows 2 (120 / 60).
                    if (currentInterval < App.getUser().rentalSettings.BookingAllowedTimeWithoutVehicle) {
                        App.Toast(String.format(getString(R.string.fare_zero_msg) + "CURRENT TIME AND START TIME", App.getUser().rentalSettings.BookingAllowedTimeWithoutVehicle / 60));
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
        mBtnGetAvailability.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)));
        return v;
    }

    /*
    This method sets up the location adapter for the location spinner, sorted by distance, and selects
    the location of the rental agreement or the given location
     */
    private void setLocationAdapter() {
        // Sorting happens in place on the master data list, so the spinner's order and the indices
        // into masterData.locations used below stay the same.
        List<Location> locations = App.getUser().masterData.locations;
        mLocation.setAdapter(new LocationSpinnerAdapter(getActivity(), R.layout.com_facebook_activity_layout, sortLocationByDistance(locations)));
        // The loop does not break, so if several locations share the agreement's RegDeptUno, the
        // last one found is selected.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            if (selRentalAgreement != null) {
                for (int i = 0; i < App.getUser().masterData.locations.size(); i++) {
                    if (selRentalAgreement.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                        mLocation.setSelection(i);
                        selLocation = App.getUser().masterData.locations.get(i);
                    }
                }
            }
        } else {
            // Here selLocation stays as passed in; only the spinner position is moved to the
            // matching entry.
            if (selLocation != null) {
                for (int i = 0; i < App.getUser().masterData.locations.size(); i++) {
                    if (selLocation.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                        mLocation.setSelection(i);
                    }
                }
            }
        }
    }

    private List<Location> sortLocationByDistance(List<Location> locations) {
        // Without a current location the list keeps its existing order.
        if (App.getCurrentLocation() != null) {
            Comparator comp = new Comparator<Location>() {
                @Override
                public int compare(Location loc1, Location loc2) {
                    return loc1.getDistance().compareTo(loc2.getDistance());
                }
            };
            Collections.sort(locations, comp);
        }
        return locations;
    }

    /**
     * Validates first and then posts the location, the window and fixed company and language
     * values. On success it replaces the list adapter with a new one built from the sorted
     * response.
     */
    private void getVehicleAvailability() {
        // Set before validation so the pickers don't trigger a second request. validateDates
        // clears it again on failure.
        isInNetworkCall = true;
        App.hideSoftKeyBoard(getActivity());
        try {
            if (validateDates()) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("RegDeptUno", selLocation.RegDeptUno);
                jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
                // LanguageUno is sent as an int converted from a string resource, while CompanyUno
                // is sent as the raw string.
                jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
                jsonObject.addProperty("startTime", App.getDateTimeFmt().print(selStartDate));
                jsonObject.addProperty("EndTime", App.getDateTimeFmt().print(selEndDate));
                jsonObject.addProperty("VehicleTypeUno", 0);
                GenUtils.Log("TAG", jsonObject.toString());
                // The progress dialog is shown here with 1 and hidden in the callback with 0.
                App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
                Ion.with(getActivity())
                        .load(App.getBase_url() + "GetVehiclesWithAvailablity")
                        .setJsonObjectBody(jsonObject)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonResult) {
                                isInNetworkCall = false;
                                // The response can arrive after the fragment has been detached, so
                                // views and resources are touched only while an activity is
                                // present.
                                if (getActivity() != null) {
                                    App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                                    if (e == null && jsonResult != null) {
                                        // With excludeFieldsWithoutExposeAnnotation, Gson fills
                                        // only the fields of VehicleWithAvailability marked
                                        // @Expose.
                                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                        vehicleWithAvailability = gson.fromJson(jsonResult, VehicleWithAvailability.class);
                                        vehicleWithAvailability = sortVehicleByAvailability(vehicleWithAvailability);
                                        // The modify button appears only after a successful
                                        // response, so its handler always has
                                        // vehicleWithAvailability to read.
                                        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                                            mBtnModify.setVisibility(View.VISIBLE);
                                        }
                                        // When vehicles is null, the previous adapter and
                                        // empty-text state remain.
                                        if (vehicleWithAvailability.vehicles != null) {
                                            if (vehicleWithAvailability.vehicles.isEmpty()) {
                                                mEmptyText.setVisibility(View.VISIBLE);
                                            } else {
                                                mEmptyText.setVisibility(View.GONE);
                                            }
                                            // Each response gets a new adapter built with the
                                            // current dates, location, agreement and mode.
                                            chooseVehicleListAdapter = new ChooseVehicleListAdapter(getActivity(), vehicleWithAvailability, selStartDate, selEndDate, selLocation, selRentalAgreement, currentOperation);
                                            vehicleListView.setAdapter(chooseVehicleListAdapter);
                                            chooseVehicleListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // Shown for a network error and for a null result alike.
                                        App.Toast(getString(R.string.contact_us_uno));
                                    }
                                }
                            }
                        });
                // Runs as soon as the request is sent, before any response arrives.
                selFreeVehicle = null;
            }
        } catch (Exception e) {
            App.Toast(e.toString());
        }
    }

    /**
     * Checks the rules in order and only the first failure is shown. The start must not be in the
     * past and not after the end, and the duration must be between 60 minutes and
     * MaximumRentalDuration inclusive. Equal start and end give 0 minutes and fail the 60-minute
     * rule.
     */
    private boolean validateDates() {
        boolean isValidates = false;
        if (selStartDate.isBeforeNow()) {
            App.Toast(getString(R.string.account_balance_label));
            isInNetworkCall = false;
        } else if (selStartDate.isAfter(selEndDate)) {
            App.Toast(getActivity().getString(R.string.clear_menu_label));
            isInNetworkCall = false;
        } else if (mSelMultiplier < 0) {
            App.Toast(getString(R.string.sms_text_replace_forgot_pass));
            isInNetworkCall = false;
        } else if (mSelMultiplier < 60) {
            App.Toast(getString(R.string.credit_card_label));
            isInNetworkCall = false;
        } else if (mSelMultiplier > App.getUser().rentalSettings.MaximumRentalDuration) {
            App.Toast(getString(R.string.no_active_reservation) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
            isInNetworkCall = false;
        } else {
            isValidates = true;
        }
        return isValidates;
    }


    /*
    Checks whether the vehicle is free in the selected period, ignoring bookings of the agreement being modified
     */
    public boolean isVehicleAvailableForModify(FreeVehicle vehicle) {
        // Bookings for other vehicles, and any booking of the agreement being modified, are
        // skipped, so the vehicle's own current booking never blocks it.
        boolean available = true;
        for (int i = 0; i < vehicleWithAvailability.vehicleavailability.size(); i++) {
            if (vehicleWithAvailability.vehicleavailability.get(i).VehicleUno == vehicle.VehicleUno && selRentalAgreement.AgreementUno != vehicleWithAvailability.vehicleavailability.get(i).AgreementUno) {
                DateTime travelStartTime = App.getDateTimeFmt().parseDateTime(vehicleWithAvailability.vehicleavailability.get(i).TravelStartDateTime);
                DateTime travelEndTime = App.getDateTimeFmt().parseDateTime(vehicleWithAvailability.vehicleavailability.get(i).TravelEndDateTime);
                // Four isInBetween checks test whether the two windows overlap. Example with a
                // selection of 10:00-12:00: a booking from 11:00 to 13:00 blocks it. Because
                // isInBetween is true on an equal start, a booking from 08:00 to 10:00 also
                // blocks, as does one from 12:00 to 13:00.
                if (isInBetween(selStartDate, travelStartTime, travelEndTime) || isInBetween(selEndDate, travelStartTime, travelEndTime) || isInBetween(travelStartTime, selStartDate, selEndDate) || isInBetween(travelEndTime, selStartDate, selEndDate)) {
                    available = false;
                }
            }
        }
        return available;
    }

    private boolean shouldDisplayListItems = true;

    ChooseVehicleListAdapter chooseVehicleListAdapter;

    /*
    Moves the vehicles booked within the selected period to the end of the list
     */
    private VehicleWithAvailability sortVehicleByAvailability(VehicleWithAvailability availability) {
        // Collects each vehicle that has an overlapping booking once, removes those from the
        // response list, and puts the free ones in front. Example: A, B, C with only B booked
        // becomes A, C, B. The vehicles list passed in is changed too.
        List<FreeVehicle> tempReservedVehicleList = new ArrayList<>();
        VehicleWithAvailability result;
        // Without bookings the response is returned as it came, in the server's order.
        if (availability.vehicleavailability != null) {
            for (int i = 0; i < availability.vehicleavailability.size(); i++) {
                for (int j = 0; j < availability.vehicles.size(); j++) {
                    if (availability.vehicleavailability.get(i).VehicleUno == availability.vehicles.get(j).VehicleUno) {
                        DateTime travelStartTime = App.getDateTimeFmt().parseDateTime(availability.vehicleavailability.get(i).TravelStartDateTime);
                        DateTime travelEndTime = App.getDateTimeFmt().parseDateTime(availability.vehicleavailability.get(i).TravelEndDateTime);
                        if (isInBetween(selStartDate, travelStartTime, travelEndTime) || isInBetween(selEndDate, travelStartTime, travelEndTime) || isInBetween(travelStartTime, selStartDate, selEndDate) || isInBetween(travelEndTime, selStartDate, selEndDate)) {
                            if (!tempReservedVehicleList.contains(availability.vehicles.get(j))) {
                                tempReservedVehicleList.add(availability.vehicles.get(j));
                            }
                        }
                    }
                }
            }
            availability.vehicles.removeAll(tempReservedVehicleList);
            tempReservedVehicleList.addAll(0, availability.vehicles);
            result = new VehicleWithAvailability();
            result.vehicles = tempReservedVehicleList;
            result.vehicleavailability = availability.vehicleavailability;
            return result;
        } else {
            return availability;
        }
    }

    /**
     * True when t lies strictly inside the interval or equals its start. For 10:00-12:00, 10:00
     * and 11:00 give true, but 12:00 gives false.
     */
    private boolean isInBetween(DateTime selStartTime, DateTime avlStartTime, DateTime avlEndTime) {
        return (selStartTime.isAfter(avlStartTime) && selStartTime.isBefore(avlEndTime)) || selStartTime.isEqual(avlStartTime);
    }

    ListView vehicleListView;
    TypeFacedButton btnFindMoreVehicle;

    TypeFacedTextView mEmptyText;

    VehicleWithAvailability vehicleWithAvailability;

    Location selLocation;
    /**
     * Set only by getInstanceForModify and null for new bookings. It is still passed on to the
     * list adapter and the next screens.
     */
    private RentalAgreement selRentalAgreement;

    /**
     * Branches on dateButtonId. The start time keeps the start's day, is rounded and resets the
     * end to one hour later. The end time keeps the end's day, is rounded and refreshes
     * availability.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (dateButtonId != 0) {
                switch (dateButtonId) {
                    case R.id.topLine:
                        // Example: picking 14:20 rounds to 14:30, so the end becomes 15:30 and the
                        // duration shows "1 HOUR ". Changing the start time does not refresh
                        // availability.
                        selStartDate = new DateTime(selStartDate.getYear(), selStartDate.getMonthOfYear(), selStartDate.getDayOfMonth(), hourOfDay, minute, 0, 0);
                        selStartDate = getNearestTime(selStartDate);
                        selEndDate = selStartDate.plusHours(1);
                        mEndTime.setText(App.getTimeFmt().print(selEndDate));
                        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                        mStartTime.setText(App.getTimeFmt().print(selStartDate));
                        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                        updateRentalDurationText();
                        break;
                    case R.id.menuCoverFlow:
                        selEndDate = new DateTime(selEndDate.getYear(), selEndDate.getMonthOfYear(), selEndDate.getDayOfMonth(), hourOfDay, minute, 0, 0);
                        selEndDate = getNearestTime(selEndDate);
                        mEndTime.setText(App.getTimeFmt().print(selEndDate));
                        mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                        mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                        updateRentalDurationText();
                        // Picking an end time refreshes automatically, but only if no request is
                        // running.
                        if (!isInNetworkCall) {
                            mBtnGetAvailability.performClick();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /*
    Rounds the minutes: 1-14 down to the full hour, 15-29 to half past, 31-59 up to the next full hour
     */
    DateTime getNearestTime(DateTime current) {
        // Seconds and milliseconds are dropped. Minutes of 0 and 30 stay as they are; the existing
        // rule covers all other minutes. Example: 10:44 becomes 11:00.
        int hourOfDay = current.getHourOfDay();
        int _minute = current.getMinuteOfHour();
        if (_minute < 15 && _minute > 0) {
            _minute = 0;
        } else if (_minute < 30 && _minute >= 15) {
            _minute = 30;
        } else if (_minute < 45 && _minute > 30) {
            // The date fields are read from the shifted value, so 23:50 becomes 00:00 on the next
            // day.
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

    private void initListeners() {
        // Opens the rental type dialog preselected with the current RentalTypeUno, or 0 when none
        // is set. The dialog reports back to this fragment with REQUEST_CODE_RENTAL_TYPE.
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
                // The position indexes the same distance-sorted list that the spinner adapter was
                // built from.
                selLocation = sortLocationByDistance(App.getUser().masterData.locations).get(position);
                // The first callback after setup only clears isFirstTime. Later ones refresh
                // availability unless a request is running.
                if (!isInNetworkCall && !isFirstTime) {
                    mBtnGetAvailability.performClick();
                } else {
                    isFirstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.topLine;
                mStartTime.requestFocus();
                if (selStartDate == null) {
                    selStartDate = new DateTime();
                }
                // The picker opens at the current start time, and its result reaches
                // timePickerListener, which reads dateButtonId to know which time to change.
                timePickerDialog = new InstaTimePicker(getActivity(), timePickerListener, selStartDate.getHourOfDay(), selStartDate.getMinuteOfHour(), 30, false);
                timePickerDialog.setTitleTextColor(getResources().getColor(R.color.dim_foreground_material_light));
                timePickerDialog.setTitleText("Choose start time").setTextTypeface(font).setButtonDrawable(R.drawable.ic_launcher_naked_with_grey).setButtonTextColor(getActivity().getResources().getColor(R.color.foreground_material_dark)).setTitleBarColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark)).setPickerBgColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark)).setDividerColor(getResources().getColor(R.color.green_complete)).show();
            }
        });
        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.menuCoverFlow;
                mStartTime.requestFocus();
                if (selEndDate == null) {
                    selStartDate = new DateTime();
                }
                timePickerDialog = new InstaTimePicker(getActivity(), timePickerListener, selEndDate.getHourOfDay(), selEndDate.getMinuteOfHour(), 30, false);
                timePickerDialog.setTitleTextColor(getResources().getColor(R.color.dim_foreground_material_light));
                timePickerDialog.setTitleText("Choose end time").setTextTypeface(font).setButtonDrawable(R.drawable.ic_launcher_naked_with_grey).setButtonTextColor(getActivity().getResources().getColor(R.color.foreground_material_dark)).setTitleBarColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark)).setPickerBgColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark)).setDividerColor(getResources().getColor(R.color.green_complete)).show();
                timePickerDialog.show();
            }
        });
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonId = R.id.mBalanceLayout;
                // The picker takes zero-based months while Joda uses 1-12, so one is subtracted
                // here and added back in onDateSet.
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
                dateButtonId = R.id.marqueeView;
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
        // Opens the vehicle overview for the selected location, or shows a toast when no location
        // is selected.
        mBtnShowAllVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selLocation != null) {
                    ((MainActivity) getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);
                } else {
                    App.Toast(getActivity().getString(R.string.action_settings));
                }
            }
        });

        // Fetches info for the selected location; without a location nothing happens.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selLocation != null) {
                    ((MainActivity) getActivity()).getIButtonData(selLocation.RegDeptUno);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int date) {
        if (dateButtonId != 0) {
            switch (dateButtonId) {
                case R.id.mBalanceLayout:
                    selStartDate = new DateTime(year, month + 1, date, 0, 0);
                    // Rebuilds both start and end on the chosen day from the time labels, so
                    // changing the start date also moves the end. Example: start 10:30 on the 5th
                    // and end 11:30 on the 6th, then choosing the 8th, give 10:30 to 11:30 on the
                    // 8th.
                    selStartDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selStartDate) + " " + mStartTime.getText().toString());
                    // If the end label shows an earlier time than the start label, the end lands
                    // before the start, and validateDates then rejects the window.
                    selEndDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selStartDate) + " " + mEndTime.getText().toString());
                    mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                    updateRentalDurationText();
                    mEndTime.setText(App.getTimeFmt().print(selEndDate));
                    mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                    mStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));
                    if (!isInNetworkCall) {
                        mBtnGetAvailability.performClick();
                    }
                    break;
                case R.id.marqueeView:
                    selEndDate = new DateTime(year, month + 1, date, 0, 0);
                    // Only the end's day changes; the end's time of day is parsed back from its
                    // label, and the start stays as it was.
                    selEndDate = App.getDateTimeFmtWithoutSecond().parseDateTime(App.getDateFmt().print(selEndDate) + " " + mEndTime.getText().toString());
                    mSelMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
                    updateRentalDurationText();
                    mEndTime.setText(App.getTimeFmt().print(selEndDate));
                    mEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));
                    if (!isInNetworkCall) {
                        mBtnGetAvailability.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateRentalDurationText() {
        // Examples: 45 gives "45 MINUTES", 60 gives "1 HOUR ", 120 gives "2 HOURS ", 90 gives "1
        // HOUR 30 MINUTES". Any value of 0 or below gives "0 MINUTES", because for negatives both
        // the quotient and the remainder are at most zero.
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
                mRentalMultiplier.setText((mSelMultiplier / 60) + " HOURS " + (mSelMultiplier % 60) + " MINUTES");
            } else {
                mRentalMultiplier.setText((mSelMultiplier / 60) + " HOUR " + (mSelMultiplier % 60) + " MINUTES");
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
        // Nulls the header view fields injected in onCreateView, once the fragment's view has been
        // destroyed.
        ButterKnife.reset(this);
    }
}
