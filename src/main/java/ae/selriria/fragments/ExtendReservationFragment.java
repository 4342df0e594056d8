/*
 * Lets a user choose extra hours and a half-hour step for an existing rental agreement, shows the
 * new end time, fare and remaining balance, and asks the server to extend the agreement. Each
 * change of hours or minutes, and the Extend button, runs checkVehicleForAgreementExtension. That
 * method recomputes endDateTime, posts it to CheckVehicleForAgreementExtension and updates the
 * fare field. Only a button press (shouldExtend true) goes on to updateRenAgreementExtension.
 * selRentalFare is shared state: the check writes it, and setEstimatedAccountBalance subtracts it
 * from the membership balance. The fragment listens on EventBus between onCreateView and
 * onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.dialogs.ExtendDialogFragment;
import ae.selriria.models.GeneralClass;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.Response;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ExtendReservationFragment extends ExtendDialogFragment {

    @InjectView(R.id.et_extend_hour)
    TypeFacedEditText mEtExtendHour; @InjectView(R.id.spinner_extend_minute)
    Spinner mSpinnerExtendMinute; @InjectView(R.id.et_extend_fare)
    TypeFacedEditText mEtExtendFare; @InjectView(R.id.et_user_balance)
    TypeFacedEditText mEtUserBalance; @InjectView(R.id.btnExtend)
    TypeFacedButton mBtnExtend;
    @InjectView(R.id.et_estimated_endDate)
    TypeFacedEditText mEtEstimatedEndDate;
    @InjectView(R.id.et_estimated_endTime)
    TypeFacedEditText mEtEstimatedEndTime;
    View v;

    /**
     * The requested new end. It starts at the time the view was created and is rewritten by
     * updateEstimatedEndDate before each request reads it.
     */
    DateTime endDateTime;
    RentalAgreement selRentalAgreement;
    /**
     * Null until the minute spinner reports a selection. While it is null, updateEstimatedEndDate
     * leaves endDateTime unchanged.
     */
    GeneralClass selMinute;
    /**
     * Fare for the currently requested extension, as last returned by the server. It is 0 until
     * the first successful check, so the balance line starts at the full balance.
     */
    public double selRentalFare = 0;
    /**
     * The agreement travels in the arguments under "Agreement", where onCreate reads it back, so
     * it is still there when the system recreates the fragment.
     */
    public static ExtendReservationFragment getInstance(RentalAgreement rentalAgreement) {
        ExtendReservationFragment f = new ExtendReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Agreement", rentalAgreement);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by getInstance; a fragment created without arguments would
        // get null from getArguments() here.
        selRentalAgreement = getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_extendreservation, container, false);
        ButterKnife.inject(this, v);

        // Paired with unregister in onDestroyView, so each created view holds one registration and
        // onEventMainThread runs only while the fragment has views.
        EventBus.getDefault().register(this);

        endDateTime = new DateTime();

        // The spinner offers only 0 and 30. Each entry's value is the number of minutes added, and
        // data1 is the label the adapter shows.
        List<GeneralClass> minutes = new ArrayList<>();
        minutes.add(new GeneralClass(0, "0 MINS"));
        minutes.add(new GeneralClass(30, "30 MINS"));

        mEtExtendHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so clearing the field sends no request. Example: with
                // MaximumRentalDuration 720, the limit is 720 / 60 = 12 hours, so typing 13 shows
                // the error toast and 12 starts a price check. The division is integer, so 150
                // gives a limit of 2.
                if (s.length() != 0) {
                    int hours = GConvert.ToInt(mEtExtendHour.getText().toString().trim());
                    if (hours > App.getUser().rentalSettings.MaximumRentalDuration / 60) {
                        App.Toast(getString(R.string.rental_duration_error_msg) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
                    } else {
                        checkVehicleForAgreementExtension(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSpinnerExtendMinute.setAdapter(new MinuteSpinnerAdapter(getActivity(), 0, minutes));
        mSpinnerExtendMinute.setSelected(true);
        // Starts on the 0-minute entry. selMinute is filled only once onItemSelected reports an
        // entry.
        mSpinnerExtendMinute.setSelection(0);
        mSpinnerExtendMinute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selMinute = (GeneralClass) adapterView.getItemAtPosition(position);
                checkVehicleForAgreementExtension(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Shows the full balance before any fare is known, since selRentalFare is still 0.
        setEstimatedAccountBalance();

        mBtnExtend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same check as field changes do, but with shouldExtend true, so a
                // positive answer goes on to the actual extension.
                checkVehicleForAgreementExtension(true);
            }
        });

        return v;
    }

    /**
     * Computes the new end from the agreement's current EstimatedEndDate, not from the previous
     * endDateTime, so repeated calls don't add up. Example: an estimated end of 10:00 with 2 hours
     * typed and 30 MINS selected gives 12:30 on the same day. Both fields are shown upper-cased.
     */
    void updateEstimatedEndDate() {
        if (selMinute == null) return;
        int hours = GConvert.ToInt(mEtExtendHour.getText().toString().trim());
        int mins = selMinute.value;
        endDateTime = App.getDateTimeFmt().parseDateTime(selRentalAgreement.EstimatedEndDate).plusHours(hours);
        endDateTime = endDateTime.plusMinutes(mins);
        mEtEstimatedEndDate.setText(App.getDateFmtInMonthText().print(endDateTime).toUpperCase());
        mEtEstimatedEndTime.setText(App.getTimeFmt().print(endDateTime).toUpperCase());
    }

    /**
     * Checks the hour limit, recomputes endDateTime, then asks the server whether the vehicle can
     * stay out until that end and at what fare. Returns without a request when offline. EndDate is
     * printed with the same formatter that parses EstimatedEndDate.
     */
    private void checkVehicleForAgreementExtension(final boolean shouldExtend) {
        if (!App.isOnline(getActivity())) return;
        // The maximum duration holds for the button and the minute spinner too, not only while typing.
        if (GConvert.ToInt(mEtExtendHour.getText().toString().trim()) > App.getUser().rentalSettings.MaximumRentalDuration / 60) {
            App.Toast(getString(R.string.rental_duration_error_msg) + App.getUser().rentalSettings.MaximumRentalDuration / 60 + " HOUR");
            return;
        }
        // Must run before the body is built, because EndDate is read from endDateTime.
        updateEstimatedEndDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
        jsonObject.addProperty("EndDate", App.getDateTimeFmt().print(endDateTime));
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
        GenUtils.Log(App.getBase_url() + "CheckVehicleForAgreementExtension", jsonObject.toString());

        // Shown with 1 here and hidden with 0 in the callback. If the activity is gone by then,
        // the callback returns before hiding it.
        App.showProgressDialog(1, getActivity(), null);
        Ion.with(this)
                .load(App.getBase_url() + "CheckVehicleForAgreementExtension")
                .setJsonObjectBody(jsonObject)
                .as(GeneralClass.class)
                .setCallback(new FutureCallback<GeneralClass>() {
                    @Override
                    public void onCompleted(Exception e, final GeneralClass result) {
                        // The fragment is detached, so getString and the views can't be used, and
                        // the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(), null);
                        if (e == null && result != null) {
                            // respStatus means the check succeeded. respStatus1 then marks the
                            // case where the user must answer YES to the existing-reservation
                            // message before the extension goes ahead. Without respStatus1, a
                            // button press extends straight away.
                            if (result.respStatus) {
                                if (result.respStatus1) {
                                    if (shouldExtend) {
                                        InstaAlertDialog alertDialog = InstaAlertDialog.Build(getActivity(), InstaAlertDialog.ERROR_TYPE)
                                                .setTitleText("Sorry")
                                                .setContentText(getActivity().getString(R.string.user_have_exisiting_reservation_msg))
                                                .setCancelButtonText("NO")
                                                .setPositiveButtonText("YES")
                                                .setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(InstaAlertDialog alertDialog) {
                                                        alertDialog.dismiss();
                                                    }
                                                })
                                                .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(InstaAlertDialog alertDialog) {
                                                        alertDialog.dismiss();
                                                        if (shouldExtend)
                                                            updateRenAgreementExtension(result);
                                                    }
                                                });
                                        alertDialog.popUp(getActivity());
                                    }
                                } else {
                                    if (shouldExtend)
                                        updateRenAgreementExtension(result);
                                }
                                // Runs for every successful check, whether or not an extension
                                // follows or the confirmation dialog is still open, so fare and
                                // balance reflect the quote just received.
                                selRentalFare = result.doubleValue;
                                setEstimatedAccountBalance();
                                // Whole amounts drop the decimal: 50.0 shows as " AED 50" and 50.5
                                // as " AED 50.5".
                                if (selRentalFare % 1 == 0) {
                                    mEtExtendFare.setText(" AED " + (int) selRentalFare);
                                } else
                                    mEtExtendFare.setText(" AED " + selRentalFare);
                            } else {
                                // The failure text comes from the server in data1. isFirst
                                // swallows only the first such failure and stays false from then
                                // on.
                                if (!isFirst)
                                App.Toast(result.data1);
                                else isFirst = false;
                            }
                        } else {
                            App.Toast(getString(R.string.error_conn));
                        }
                    }
                });
    }
    // The first failed availability check is not reported to the user
    boolean isFirst = true;

    /**
     * Commits the extension quoted by result. doubleValue is the amount charged, and value2 is the
     * fare-details id sent back to the server. A zero or negative quote stops here with a toast.
     * endDateTime is read as it stands now, so it matches the checked end only if no other check
     * ran in between.
     */
    private void updateRenAgreementExtension(GeneralClass result) {
        if (!App.isOnline(getActivity())) return;
        if (result.doubleValue <= 0) {
            App.Toast(getString(R.string.fare_zero_msg));
            return;
        }
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
        jsonObject.addProperty("ExtensionAmount", result.doubleValue);
        jsonObject.addProperty("EndDate", App.getDateTimeFmt().print(endDateTime));
        jsonObject.addProperty("RentalFareDetailsUno", result.value2);
        GenUtils.Log(App.getBase_url() + "UpdateRenAgreementExtension", jsonObject.toString());

        App.showProgressDialog(1, getActivity(), null);
        Ion.with(this)
                .load(App.getBase_url() + "UpdateRenAgreementExtension")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, final Response response) {
                        if (getActivity() == null)
                            return;
                        App.showProgressDialog(0, getActivity(), null);
                        if (e == null && response != null) {
                            if (response.respStatus) {
                                // Other screens refresh the agreement and the balance. This
                                // fragment is still registered at this point, so it receives the
                                // balance event too.
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
                                App.Toast(getString(R.string.extend_success_message));
                                // Closes the dialog only on success. On failure the dialog stays
                                // open and shows the server's respMessage, so the user can try
                                // again.
                                getDialog().dismiss();
                            } else {
                                App.Toast(response.respMessage);
                            }
                        } else {
                            App.Toast(getString(R.string.error_conn));
                        }
                    }
                });
    }

    /**
     * Both the closed spinner and its drop-down rows use custom_gray_spinner and show each entry's
     * data1. The resource id passed to the superclass goes unused, because both view methods are
     * overridden.
     */
    public class MinuteSpinnerAdapter extends ArrayAdapter<GeneralClass> {

        List<GeneralClass> spinnerValues;

        public MinuteSpinnerAdapter(Context ctx, int rowViewResourceId, List<GeneralClass> objects) {
            super(ctx, rowViewResourceId, objects);
            spinnerValues = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row on every call without reusing convertView. The context must be an
         * Activity, which holds here because onCreateView passes getActivity().
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View mySpinner = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.custom_gray_spinner, parent, false);
            TypeFacedTextView main_text = (TypeFacedTextView) mySpinner.findViewById(R.id.text_location_name);
            main_text.setText(spinnerValues.get(position).data1);
            return mySpinner;
        }
    }

    /**
     * EventBus calls this on the main thread for every MessageEvent. Only MemberBalanceRefresh
     * matters here, since it means the balance behind the estimate has changed.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.messageType == MessageType.MemberBalanceRefresh.getValue()) {
            setEstimatedAccountBalance();
        }
    }

    /**
     * Shows DisplayAmount minus selRentalFare, formatted like the fare. Example: 200 and 75.5 give
     * " AED 124.5", and 200 and 50 give " AED 150". Does nothing when App.getUser() is null.
     */
    public void setEstimatedAccountBalance() {
        if (App.getUser() != null) {
            double Amount = App.getUser().membershipBalance.DisplayAmount - selRentalFare;
            if (Amount % 1 == 0) mEtUserBalance.setText(" AED " + (int) Amount);
            else mEtUserBalance.setText(" AED " + Amount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to full width with height fitted to its content. getDialog()
        // must be non-null here, so the fragment has to be shown as a dialog.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are nulled and the bus registration dropped in the same call, so no later
        // event reaches setEstimatedAccountBalance while mEtUserBalance is null.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }
}
