/*
 * Shows a dialog that extends a rental agreement by a number of hours plus 0 or 30 minutes. Each
 * hour edit, minute pick or Extend tap runs checkVehicleForAgreementExtension, which moves the
 * estimated end by the chosen span, asks the CheckVehicleForAgreementExtension service for the
 * fare, and shows that fare and the balance left after it. Only the Extend tap goes on to
 * UpdateRenAgreementExtension, sometimes after a yes/no dialog. selMinute, endDateTime and
 * selRentalFare carry state between these steps. The fragment is registered on EventBus from
 * onCreateView to onDestroyView, so balance refresh events recompute the shown balance.
 */
package ae.selriria;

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
    View v;
    @InjectView(R.id.vehicle_dialog_header)
    TypeFacedEditText mEtExtendHour;
    @InjectView(R.id.txt_title)
    Spinner mSpinnerExtendMinute;
    @InjectView(R.id.btnSignIn)
    TypeFacedEditText mEtExtendFare;
    @InjectView(R.id.btnSignUp)
    TypeFacedEditText mEtUserBalance;
    @InjectView(R.id.login_label)
    TypeFacedButton mBtnExtend;
    @InjectView(R.id.vehicle_list)
    TypeFacedEditText mEtEstimatedEndDate;
    @InjectView(R.id.login_layout)
    TypeFacedEditText mEtEstimatedEndTime;
    /**
     * Null until the spinner reports a selection; while it is null, updateEstimatedEndDate leaves
     * endDateTime unchanged.
     */
    GeneralClass selMinute;
    /**
     * Read from the arguments in onCreate; its AgreementUno and EstimatedEndDate feed both server
     * requests.
     */
    RentalAgreement selRentalAgreement;
    /**
     * Set to the current time in onCreateView and replaced by the estimated end plus the chosen
     * span once selMinute is set; the update request reuses the value from the latest check.
     */
    DateTime endDateTime;
    /**
     * Last fare from a successful check, subtracted from the member balance; it stays 0 until a
     * check succeeds.
     */
    public double selRentalFare=0;
    /**
     * Lets the first rejected check pass without a toast; it turns false on that first rejection,
     * and every later rejection shows result.data1.
     */
    boolean isFirst = true;

    /**
     * Keeps the agreement in the arguments bundle under the key that onCreate reads, so it
     * survives recreation of the fragment.
     */
    public static ExtendReservationFragment getInstance(
            RentalAgreement rentalAgreement) {
        ExtendReservationFragment f = new ExtendReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Agreement", rentalAgreement);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selRentalAgreement = getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_choose_vehicle, container, false);
        // Injection must come before any field use below, because the view fields are null until
        // then.
        ButterKnife.inject(this, v);
        // Paired with the unregister call in onDestroyView; from here on onEventMainThread
        // receives events.
        EventBus.getDefault().register(this);
        endDateTime = new DateTime();
        // Each entry pairs a minute count, which is added to the end time, with the label the
        // spinner shows.
        List<GeneralClass> minutes = new ArrayList();
        minutes.add(new GeneralClass(0, "0 MINS"));
        minutes.add(new GeneralClass(30, "30 MINS"));
        mEtExtendHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cleared text skips the check. The limit is MaximumRentalDuration divided by 60,
                // so a duration of 1440 allows up to 24 hours, and typing 25 only shows the toast.
                if (s.length() != 0) {
                    int hours = GConvert.ToInt(mEtExtendHour.getText().toString().trim());
                    if(hours > (App.getUser().rentalSettings.MaximumRentalDuration / 60)){
                        App.Toast(getString(R.string.no_active_reservation) + (App.getUser().rentalSettings.MaximumRentalDuration / 60) + " HOUR");
                    }else{
                        checkVehicleForAgreementExtension(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The row resource id 0 is never inflated, because the adapter overrides both of its view
        // methods.
        mSpinnerExtendMinute.setAdapter(new MinuteSpinnerAdapter(getActivity(), 0, minutes));
        mSpinnerExtendMinute.setSelected(true);
        mSpinnerExtendMinute.setSelection(0);
        mSpinnerExtendMinute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Storing the pick before the check lets updateEstimatedEndDate add its minutes.
                selMinute = (GeneralClass) parent.getItemAtPosition(position);

                checkVehicleForAgreementExtension(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // With selRentalFare still 0 this shows the full member balance.
        setEstimatedAccountBalance();

        mBtnExtend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes a successful check continue to the extension request.
                checkVehicleForAgreementExtension(true);
            }
        });
        return v;
    }

    /**
     * Adds the typed hours and chosen minutes to the agreement's EstimatedEndDate, parsed with the
     * app date-time format, and shows the date and time in upper case; for example, an end of
     * 10:00 with 2 hours and 30 minutes gives 12:30 that day.
     */
    void updateEstimatedEndDate() {
        if (selMinute != null) {
            int hours = GConvert.ToInt(mEtExtendHour.getText().toString().trim());
            int mins = selMinute.value;

            endDateTime = App.getDateTimeFmt().parseDateTime(
                    selRentalAgreement.EstimatedEndDate).plusHours(hours);
            endDateTime = endDateTime.plusMinutes(mins);
            mEtEstimatedEndDate.setText(App.getDateFmtInMonthText().print(
                    endDateTime).toUpperCase());
            mEtEstimatedEndTime.setText(App.getTimeFmt().print(endDateTime)
                    .toUpperCase());
        }
    }

    private void checkVehicleForAgreementExtension(final boolean shouldExtend) {
        // The maximum duration holds for the button and the minute spinner too, not only while typing.
        if (GConvert.ToInt(mEtExtendHour.getText().toString().trim()) > (App.getUser().rentalSettings.MaximumRentalDuration / 60)) {
            App.Toast(getString(R.string.no_active_reservation) + (App.getUser().rentalSettings.MaximumRentalDuration / 60) + " HOUR");
            return;
        }
        // When offline, nothing is sent and no message is shown.
        if (App.isOnline(getActivity())) {
           updateEstimatedEndDate();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            // endDateTime is printed with the same formatter that parsed EstimatedEndDate.
            jsonObject.addProperty("EndDate",
                    App.getDateTimeFmt().print(endDateTime));
            jsonObject.addProperty("LanguageUno",
                    GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
            GenUtils.Log(App.getBase_url() + "CheckVehicleForAgreementExtension",
                    jsonObject.toString());
            // Shown here with 1 and hidden with 0 in the callback, once per request.
            App.showProgressDialog(1, getActivity(), null);
            Ion.with(this).load(App.getBase_url() + "CheckVehicleForAgreementExtension")
                    .setJsonObjectBody(jsonObject).as(GeneralClass.class)
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, final GeneralClass result) {
                            // Skips all UI work when the fragment is no longer attached by the
                            // time the response arrives.
                            if (getActivity() != null) {
                                App.showProgressDialog(0,
                                        getActivity(), null);
                                if (e == null && result != null) {
                                    if (result.respStatus) {
                                        // respStatus1 marks a case that needs the user's
                                        // confirmation: with shouldExtend the dialog asks first
                                        // and YES starts the extension, while without the flag
                                        // only the fare update below happens.
                                        if (result.respStatus1) {
                                            if(shouldExtend) {
                                                InstaAlertDialog alertDialog = InstaAlertDialog.Build(getActivity(), 1)
                                                        .setTitleText("Sorry")
                                                        .setContentText(getActivity().getString(R.string.reservation_not_started_Alert))
                                                        .setCancelButtonText("NO")
                                                        .setPositiveButtonText("YES")
                                                        .setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                            @Override
                                                            public void onClick(InstaAlertDialog alertDialog) {
                                                                alertDialog.dismiss();
                                                            }
                                                        }).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                            @Override
                                                            public void onClick(InstaAlertDialog alertDialog) {
                                                                alertDialog.dismiss();
                                                                if(shouldExtend){
                                                                    updateRenAgreementExtension(result);
                                                                }
                                                            }
                                                        });
                                                alertDialog.show(getFragmentManager(), "");
                                            }
                                        } else {
                                            // Without the flag the request only refreshes the fare
                                            // and balance.
                                            if(shouldExtend) {
                                                updateRenAgreementExtension(result);
                                            }
                                        }
                                        // Runs for both respStatus1 branches, even while a dialog
                                        // or extension request is still pending.
                                        selRentalFare = result.doubleValue;
                                        setEstimatedAccountBalance();
                                        // A whole fare drops its decimals: 50.0 shows as " AED
                                        // 50", while 50.5 shows as " AED 50.5".
                                        if(selRentalFare % 1 ==0){
                                            mEtExtendFare.setText(" AED " + (int) selRentalFare);
                                        }else{
                                            mEtExtendFare.setText(" AED " + selRentalFare);
                                        }

                                    } else {
                                        if (!isFirst)
                                            App.Toast(result.data1);
                                        else
                                            isFirst = false;
                                    }
                                } else
                                    App.Toast(getString(R.string.contact_us_uno));
                            }
                        }
                    });
        }
    }


    /**
     * Sends the checked fare, the end time from the latest check and the fare detail id (value2)
     * to UpdateRenAgreementExtension. A fare of zero or below only shows a toast and nothing is
     * sent, and when offline it does nothing.
     */
    private void updateRenAgreementExtension(final GeneralClass result1) {
        if (App.isOnline(getActivity())) {
            if(result1.doubleValue <=0){
                App.Toast(getString(R.string.email_password_empty));
            }else {
              JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
                jsonObject.addProperty("ExtensionAmount", result1.doubleValue);
                jsonObject.addProperty("EndDate", App.getDateTimeFmt().print(endDateTime));
                jsonObject.addProperty("RentalFareDetailsUno", result1.value2);
                GenUtils.Log(App.getBase_url() + "UpdateRenAgreementExtension",
                        jsonObject.toString());
                App.showProgressDialog(1, getActivity(), null);
                Ion.with(this).load(App.getBase_url() + "UpdateRenAgreementExtension")
                        .setJsonObjectBody(jsonObject).as(Response.class)
                        .setCallback(new FutureCallback<Response>() {
                            @Override
                            public void onCompleted(Exception e, Response result) {
                                if (getActivity() != null) {
                                    App.showProgressDialog(0, getActivity(), null);
                                    if (e == null && result != null) {
                                        if (result.respStatus) {
                                            App.Toast(getString(R.string.deleted_msg));
                                            // Both refresh events go out before the dialog closes;
                                            // this fragment's own onEventMainThread, still
                                            // registered, also receives the MemberBalanceRefresh
                                            // post.
                                            EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                            EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
                                            // Closing the dialog ends the view, and onDestroyView
                                            // then unregisters the fragment from EventBus.
                                            getDialog().dismiss();
                                        } else {
                                            App.Toast(result.respMessage);
                                        }
                                    } else
                                        App.Toast(getString(R.string.contact_us_uno));
                                }
                            }
                        });
            }
        }
    }

    /**
     * EventBus calls this by its name on the main thread, so touching views here is allowed; only
     * MemberBalanceRefresh is handled and all other types are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {

        if (messageEvent.messageType == MessageType.MemberBalanceRefresh.getValue()) {
            setEstimatedAccountBalance();
        }
    }
    /**
     * Shows DisplayAmount minus selRentalFare: a balance of 200 and a fare of 50 show " AED 150",
     * and a fare of 49.5 shows " AED 150.5". Does nothing when no user is set.
     */
    public void setEstimatedAccountBalance(){
        if (App.getUser()!=null) {
            double Amount=App.getUser().membershipBalance.DisplayAmount-selRentalFare;
            if(Amount % 1 ==0){
                mEtUserBalance.setText(" AED " + (int)Amount);
            }else{
                mEtUserBalance.setText(" AED " + Amount);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is dereferenced, so the fragment must be shown as a dialog; the window spans
        // the full width and its height fits the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the view fields, and unregister stops event delivery to views that no longer
        // exist.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders each minute option with its data1 label in both the closed spinner and the drop-down
     * list.
     */
    public class MinuteSpinnerAdapter extends ArrayAdapter<GeneralClass> {
        List<GeneralClass> spinnerValues;

        public MinuteSpinnerAdapter(Context ctx, int rowViewResourceId, List<GeneralClass> objects) {
            super(ctx, rowViewResourceId, objects);
            this.spinnerValues = objects;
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
         * Inflates a fresh row on every call without reusing convertView; the cast needs the
         * adapter's context to be an Activity, as getActivity() supplies in onCreateView.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View mySpinner = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.com_facebook_activity_layout, parent,
                    false);
            TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                    .findViewById(R.id.rental_duration_layout);

            main_text.setText(spinnerValues.get(position).data1);
            return mySpinner;
        }
    }

}
