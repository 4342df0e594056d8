/*
 * Shows a rental summary for one vehicle and time slot and submits it either as a new rental
 * agreement or as a change to an existing one. A static factory sets the dates and vehicle on a
 * new instance and writes the location, agreement and operation mode into static fields shared by
 * all instances, so the mode comes from the last factory call. onCreateView fills the views,
 * requests the fare from the server and wires the buttons; the done button then validates the
 * selections, the balance and the terms box and posts the agreement as JSON. Fare and balance
 * texts are recomputed when the fare reply arrives and when a balance refresh event is received,
 * and the fragment stays on the event bus from onCreateView to onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.dialogs.PaymentTypeDialogFragment;
import ae.selriria.dialogs.RentalTypeDialogFragment;
import ae.selriria.models.CustomerCreditCard;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.Location;
import ae.selriria.models.MasterData;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.PaymentType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.RentalFare;
import ae.selriria.models.RentalType;
import ae.selriria.models.Response;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.TouchableSpan;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedCheckBox;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;
import ae.selriria.utils.TypefaceCache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class RentalConfirmationFragment extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    View v;

    /**
     * Static, so it is shared by every instance and outlives the fragment. The factories set it,
     * setLocation may replace it in modify mode, and the all-vehicles, info and create paths read
     * it.
     */
    public static Location selLocation = null;

    @InjectView(R.id.btnAllVehicle)
    ImageView btnAllVehicle;

    @InjectView(R.id.btnBack)
    ImageView btnBack;

    @InjectView(R.id.rentalEndDate)
    TypeFacedButton btnEndDate;

    @InjectView(R.id.btnInfo)
    ImageView btnInfo;

    @InjectView(R.id.btnStartDate)
    TypeFacedButton btnStartDate;

    @InjectView(R.id.btnTopUP)
    TypeFacedButton btnTopUP;

    @InjectView(R.id.btnReserve)
    TypeFacedButton mBtnDone;

    @InjectView(R.id.creditCard)
    TypeFacedButton mCreditCard;

    @InjectView(R.id.btnEndTime)
    TypeFacedButton mEndTime;


    @InjectView(R.id.fare)
    TypeFacedTextView mFare;

    @InjectView(R.id.btnLocation)
    TypeFacedButton mLocation;

    @InjectView(R.id.membershipBalance)
    TypeFacedTextView mMembershipBalance;

    @InjectView(R.id.paymentType)
    TypeFacedButton mPaymentType;

    @InjectView(R.id.rentalMultiplier)
    TypeFacedEditText mRentalMultiplier;

    @InjectView(R.id.rentalMultiplierLabel)
    TypeFacedTextView mRentalMultiplierLabel;

    @InjectView(R.id.rentalType)
    TypeFacedButton mRentalType;

    @InjectView(R.id.btnStartTime)
    TypeFacedButton mStartTime;

    @InjectView(R.id.termServiceText)
    TypeFacedTextView mTermServiceText;

    @InjectView(R.id.termsCheckBox)
    TypeFacedCheckBox mTermsCheckBox;

    @InjectView(R.id.btnVehicleColor)
    TypeFacedButton mVehicleColor;

    @InjectView(R.id.vehicle_details)
    TypeFacedTextView mVehicleDetails;

    @InjectView(R.id.btnVehicleId)
    TypeFacedButton mVehicleID;

    @InjectView(R.id.vehicle_image)
    ImageView vehicleImage;

    CustomerCreditCard selCustomerCreditCard;


    DateTime selEndDate;
    FreeVehicle selFreeVehicle;
    /**
     * Holds the first fare from the last successful non-empty GetRentalFare reply. It stays null
     * until then, and both submit paths refuse to proceed while it is null or its Amount is zero.
     */
    RentalFare selRentalFare;

    DateTime selStartDate;


    /**
     * Set when the user leaves for the top-up page, so that on return onResume posts a balance
     * refresh once and clears it.
     */
    boolean shouldRefreshMemberShipBalance = false;

    /**
     * Both default to the first master data entry in onCreate and change when a selection dialog
     * returns. They are null only if the matching master list is empty.
     */
    PaymentType selPaymentType = null;
    RentalType selRentalType = null;
    /**
     * Rental length in whole minutes between start and end, computed in onCreateView. It drives
     * the duration text and is sent as RequestedRentalValue on modify.
     */
    int mMultiplier = 0;

    /**
     * Agreement uno and id returned by a successful create call, reset to zero when the server
     * rejects it.
     */
    long g_AgreementUno = 0;
    long g_AgreementId = 0;

    /**
     * Static agreement being modified, set only by getInstanceForModify. Modify mode reads its
     * RegDeptUno, AgreementUno and TotalFare.
     */
    public static RentalAgreement selRenatalAgrement = null;
    /**
     * Static mode flag compared against REQUEST_CODE_CHOOSE_VEHICLE and
     * REQUEST_CODE_RENTAL_MODIFY. It chooses the labels, the back navigation, the balance maths
     * and which submit call runs.
     */
    public static int currentOperation = 0;

    /**
     * Set after a failed fare request so the next create attempt asks for the fare again.
     */
    private boolean retryGetFare = false;


    /**
     * Create mode factory. The dates and vehicle go on the new instance, while the operation and
     * location go into the static fields, so they also change what any existing instance sees.
     */
    public static RentalConfirmationFragment getInstance(DateTime _selStartDate, DateTime _selEndDate, FreeVehicle _selFreeVehicle, Location _selLocation, int _operation) {
        RentalConfirmationFragment rentalConfirmationFragment = new RentalConfirmationFragment();
        currentOperation =  _operation;
        rentalConfirmationFragment.selStartDate = _selStartDate;
        rentalConfirmationFragment.selEndDate = _selEndDate;
        rentalConfirmationFragment.selFreeVehicle = _selFreeVehicle;
        selLocation = _selLocation;
        return rentalConfirmationFragment;
    }

    /**
     * Modify mode factory with the same split as getInstance, plus the agreement stored
     * statically. Its parameter order differs from getInstance.
     */
    public static RentalConfirmationFragment getInstanceForModify(RentalAgreement _selRenatalAgrement,
                                                                  Location _selLocation,
                                                                  FreeVehicle _selFreeVehicle,
                                                                  int _operation,
                                                                  DateTime _selStartDate,
                                                                  DateTime _selEndDate) {

        RentalConfirmationFragment rentalConfirmationFragment = new RentalConfirmationFragment();
        selRenatalAgrement = _selRenatalAgrement;
        currentOperation =  _operation;

        rentalConfirmationFragment.selStartDate = _selStartDate;
        rentalConfirmationFragment.selEndDate = _selEndDate;

        selLocation = _selLocation;
        rentalConfirmationFragment.selFreeVehicle = _selFreeVehicle;

        return rentalConfirmationFragment;
    }

    /**
     * Selection defaults are chosen here, before any view exists, so the dialogs open with the
     * first payment and rental type preselected. An empty master list leaves the selection null,
     * which the submit checks report.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!App.getUser().masterData.lstPaymentTypes.isEmpty()) {
            selPaymentType = App.getUser().masterData.lstPaymentTypes.get(0);
        }

        if (!App.getUser().masterData.lstRentalTypes.isEmpty()) {
            selRentalType = App.getUser().masterData.lstRentalTypes.get(0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_rentalconformation, container, false);
        // Views are bound before any field is touched below, and the event bus registration that
        // follows is paired with the unregister in onDestroyView.
        ButterKnife.inject(this, v);
        EventBus.getDefault().register(this);

        String TripTermsAndConditionsURL = App.getRentalSettings().TripTermsAndConditions;
        String PrivacyPolicyURL = App.getRentalSettings().PrivacyPolicy;

        // An empty setting is replaced by a fixed fallback address so each link always has a
        // target.
        if (TripTermsAndConditionsURL.isEmpty()) {
            TripTermsAndConditionsURL = "http://acme-mobility.example/";
        }

        if (PrivacyPolicyURL.isEmpty()) {
            PrivacyPolicyURL = "http://acme-mobility.example/";
        }


        // Builds HTML with two anchors whose font colour is the orange resource value written as a
        // decimal integer; setTextViewHTML then turns the anchors into in-app links.
        String termAndConditionStr = "By using this application, I agree trip <font color="+
                ContextCompat.getColor(getActivity(), R.color.insta_orange) +"><a href=" + TripTermsAndConditionsURL + "> " + "Terms of Service</a></font> and  <font color="+
                ContextCompat.getColor(getActivity(), R.color.insta_orange) +"><a href="+ PrivacyPolicyURL +">Privacy Policy</a></font> of Acme Mobility Co.";

        setTextViewHTML(mTermServiceText, termAndConditionStr);
        // LinkMovementMethod is needed for the clickable spans to receive taps; without it the
        // text renders but does not react.
        mTermServiceText.setMovementMethod(LinkMovementMethod.getInstance());


        // In modify mode the location label is filled from the factory location first, then
        // setLocation looks up the agreement's department in master data. In create mode the
        // vehicle's own department name is shown.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            setVehicleInforModification();
            setLocation();
        }

        else if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
            mLocation.setText(selFreeVehicle.DepartmentName);
        }

        // Picasso loads the image only when a URL is present, showing the placeholder while
        // loading and the error image on failure.
        if (!selFreeVehicle.VehicleImage.isEmpty()) {
            Picasso.with(getActivity()).load(selFreeVehicle.VehicleImage).placeholder(App.getCarPlaceHolder()).error(App.getCarErrorImage()).into(vehicleImage);
        }

        mStartTime.setText(App.getTimeFmt().print(selStartDate));
        btnStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));

        mEndTime.setText(App.getTimeFmt().print(selEndDate));
        btnEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));


        mVehicleID.setText(selFreeVehicle.VehicleId);
        mVehicleColor.setText(selFreeVehicle.VehicleColor);

        // Concatenates only the non-null parts. For example, type Sedan, colour White and id A1
        // give "Sedan (White) - A1", and a null type gives " (White) - A1".
        String vehicleDetails = "";

        if (selFreeVehicle.VehicleTypeName != null) {
            vehicleDetails += selFreeVehicle.VehicleTypeName;
        }
        if (selFreeVehicle.VehicleColor != null) {
            vehicleDetails += " ("+ selFreeVehicle.VehicleColor+")";
        }
        if (selFreeVehicle.VehicleId != null) {
            vehicleDetails += " - "+ selFreeVehicle.VehicleId;
        }

        mVehicleDetails.setText(vehicleDetails);


        // The same button submits either path, and the choice is made at tap time from the static
        // mode, not when the fragment was built.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                    modifyRental();
                }
                else {
                    createRental();
                }
            }
        });

        // Joda counts whole minutes, so 10:00 to 12:30 gives 150. An end before the start gives a
        // negative value, which updateRentalDurationText shows as 0 MINUTES.
        mMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
        updateRentalDurationText();

        initListeners(App.getUser().masterData);

        mTermServiceText.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));

        // The fare is fetched after the listeners are set, so the fare and balance texts fill in
        // asynchronously once the reply arrives.
        getRentalFare();


        mBtnDone.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));

        // The vehicle check runs last, so a vehicle with VehicleUno 0 shows Reservation Request
        // even in modify mode.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            mBtnDone.setText("Modify Rental");
        }

        if (selFreeVehicle.VehicleUno ==0) {
            mBtnDone.setText("Reservation Request");
        }



        btnAllVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);
            }
        });

        // Removes this fragment, then pushes a fresh vehicle chooser for the same mode. The create
        // chooser reuses the location and dates, and the modify chooser reuses the static
        // agreement.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction().remove(RentalConfirmationFragment.this).commit();

                if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {

                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(selLocation, selStartDate, selEndDate, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                    ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                }

                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstanceForModify(selRenatalAgrement, Constants.REQUEST_CODE_RENTAL_MODIFY);
                    ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                }


            }
        });

        // Sets the refresh flag before leaving so onResume can post the refresh on return. The URL
        // comes from rental settings when present, otherwise from the string resource.
        btnTopUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldRefreshMemberShipBalance = true;

                if (App.getRentalSettings() != null) App.redirectToURL(getActivity(), App.getRentalSettings().TopUpUrl);
                else App.redirectToURL(getActivity(), getString(R.string.insta_topup_url));
            }
        });

        return v;
    }

    /**
     * Replaces one URLSpan with a TouchableSpan over the same range and with the same flags. The
     * new span keeps the original URL and, when tapped, opens it in a WebViewFragment inside
     * MainActivity rather than through the default URLSpan action.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        final TouchableSpan touchableSpan = new TouchableSpan() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).replaceFragment(WebViewFragment.getInstance(getURLSpan().getURL()), "WebViewFragment", true);

            }
        };
        touchableSpan.setURLSpan(span);
        strBuilder.setSpan(touchableSpan, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Html.fromHtml turns each anchor into a URLSpan. The spans are collected over the whole text,
     * and each is swapped by makeLinkClickable before the builder is set on the view.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }


    /**
     * Formats mMultiplier minutes as hours and minutes, using the singular HOUR only for exactly
     * one hour. For example, 45 gives "45 MINUTES", 60 gives "1 HOUR ", 150 gives "2 HOURS 30
     * MINUTES", and 0 or any negative value gives "0 MINUTES", the exact text both submit paths
     * test for.
     */
    private void updateRentalDurationText() {

        // Integer division and remainder truncate toward zero, so for any value below 1 both parts
        // are at most 0 and this branch catches it; for example, -90 gives -1 and -30.
        if (mMultiplier / 60 <= 0 && mMultiplier % 60 <= 0) {
            mRentalMultiplier.setText("0 MINUTES");
            return;
        }

        if (mMultiplier/60 <= 0) {
            mRentalMultiplier.setText(mMultiplier % 60 + " MINUTES");
            return;
        }

        // Whole hours only: 120 gives "2 HOURS " with a trailing space.
        if (mMultiplier%60 <= 0) {
            if (mMultiplier/60 > 1) {
                mRentalMultiplier.setText(mMultiplier/ 60 + " HOURS ");
            }
            else {
                mRentalMultiplier.setText(mMultiplier/ 60 + " HOUR ");
            }
            return;
        }

        if (mMultiplier/60 > 1) {
            mRentalMultiplier.setText(mMultiplier/ 60 + " HOURS " + mMultiplier % 60 + " MINUTES");
        }
        else {
            mRentalMultiplier.setText(mMultiplier/ 60 + " HOUR " + mMultiplier % 60 + " MINUTES");
        }

    }

    /**
     * Scans all master data locations for the agreement's RegDeptUno. The last match wins, and
     * with no match the static location keeps its factory value.
     */
    private void setLocation() {
        for (Location loc: App.getUser().masterData.locations) {
            if (loc.RegDeptUno == selRenatalAgrement.RegDeptUno) {
               selLocation = loc;
            }
        }
    }


    private void setVehicleInforModification() {
        mLocation.setText(selLocation.DepartmentName);
    }


    /**
     * Checks run in order, and the first failure shows a message and stops. The order is past
     * start, no vehicle, rental type, payment type, missing or zero fare, zero duration, low
     * balance, then an unticked terms box; only after all of them pass is UpdRentalAgreement
     * called.
     */
    private void modifyRental() {

        if (selStartDate.isBeforeNow()) {
            App.Toast(getString(R.string.choose_future_date_msg));
            return;
        }

        if (selFreeVehicle == null) {
            App.Toast(getString(R.string.no_vehicle_msg));
            return;
        }

        if (selRentalType == null) {
            App.Toast(getString(R.string.choose_rental_type_msg));
            return;
        }

        if (selPaymentType == null) {
            App.Toast(getString(R.string.choose_payment_type_msg));
            return;
        }

        if (selRentalFare == null) {
            App.Toast(getString(R.string.fare_zero_msg));
            return;
        }

        if (selRentalFare.Amount == 0) {
            App.Toast(getString(R.string.fare_zero_msg));
            return;
        }

        // Rejects the zero duration text that updateRentalDurationText writes.
        if (mRentalMultiplier.getText().toString().contentEquals("0 MINUTES")) {
            App.Toast(mRentalMultiplierLabel.getText().toString() + " cannot be 0");
            return;
        }


        // The existing agreement's fare is refunded before the new fare is charged
        double netAmount = App.getUser().membershipBalance.NetAmount + Double.parseDouble(selRenatalAgrement.TotalFare);

        // Worked example: NetAmount 50, old fare 100, buffer 20 and new fare 120 give 150 - 20 =
        // 130, which is not below 120, so the change goes ahead. When the check fails, the
        // positive button opens TopUpFragment.
        if ((netAmount - App.getUser().rentalSettings.RentalMembershipBufferAmount) < selRentalFare.Amount) {
            InstaAlertDialog.Build().setTitleText(getString(R.string.low_balance_title))
                    .setContentText(getString(R.string.no_balance_top_up_title))
                    .setCancelButtonText(getString(R.string.cancel_text))
                    .setPositiveButtonText(getString(R.string.top_up_now))
                    .setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(InstaAlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    }).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                @Override
                public void onClick(InstaAlertDialog alertDialog) {
                    alertDialog.dismiss();
                    ((MainActivity) getActivity()).replaceFragment(new TopUpFragment(), "", true);
                }
            }).popUp(getActivity());
            return;
        }

        // Unlike createRental, an unticked box here shows a dialog with one dismiss button rather
        // than a toast.
        if (!mTermsCheckBox.isChecked()) {
            InstaAlertDialog.Build().setTitleText(getString(R.string.confirm_agreement))
                    .setContentText(getActivity().getString(R.string.agreement_msg))
                    .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(InstaAlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    })
                    .popUp(getActivity());
            return;
        }

        // The agreement uno and department come from the stored agreement, not the current
        // location. No card is sent, and the duration in minutes goes as RequestedRentalValue.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AgreementUno", selRenatalAgrement.AgreementUno);
        jsonObject.addProperty("RentalDate", App.getDateTimeFmt().print(selStartDate));
        jsonObject.addProperty("EnteredBy", App.getUser().CustomerUno);
        jsonObject.addProperty("EstimatedEndDate", App.getDateTimeFmt().print(selEndDate));
        jsonObject.addProperty("VehicleGroupUno", selFreeVehicle.VehicleGroupUno);
        jsonObject.addProperty("RentalTypeUno", selRentalType.RentalTypeUno);
        jsonObject.addProperty("RentalFareDetailsUno", selRentalFare.RentalFareDetailsUno);
        jsonObject.addProperty("PaymentTypeUno", selPaymentType.PaymentTypeUno);
        jsonObject.addProperty("CustomerDriverCreditCardUno", 0);
        jsonObject.addProperty("RegDeptUno", selRenatalAgrement.RegDeptUno);
        jsonObject.addProperty("RequestedRentalValue", mMultiplier);
        jsonObject.addProperty("VehicleUno", selFreeVehicle.VehicleUno);
        jsonObject.addProperty("VehicleTypeUno", selFreeVehicle.VehicleTypeUno);
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));


        Log.e(RentalConfirmationFragment.class.getName() + " UpdRentalAgreement", jsonObject.toString());
        // The progress dialog is shown with code 1 and hidden with 0 in the callback.
        App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
        Ion.with(getActivity())
                .load(App.getBase_url() + "UpdRentalAgreement")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        // The reply can arrive after the user has left the screen; it is then dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                        if (e == null && result != null) {
                            if (result.respStatus) {

                                App.Toast(getString(R.string.rental_modified_successfully));


                                // On success it posts AccessRentalAgreementRefresh for bus
                                // subscribers and jumps to the Access menu item. A server
                                // rejection shows the server's message, and a transport failure
                                // opens the retry dialog.
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                ((MainActivity)getActivity()).moveToMenuItem(InstaMenu.Access.getValue());
                            }
                            else {
                                App.Toast(result.respMessage);
                            }
                        } else {
                            onConnectionError();
                        }
                    }
                });
    }

    /**
     * Wires the selection dialogs. Each opens with the current selection's uno, or 0 when none is
     * set, and targets this fragment with its request code so the pick comes back through
     * onActivityResult.
     */
    private void initListeners(final MasterData masterData) {

        mPaymentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int uno = 0;

                if (selPaymentType != null) {
                    uno = selPaymentType.PaymentTypeUno;
                }

                PaymentTypeDialogFragment paymentTypeDialogFragment = PaymentTypeDialogFragment.getInstance(uno);
                paymentTypeDialogFragment.setTargetFragment(RentalConfirmationFragment.this, Constants.REQUEST_CODE_PAYMENT_TYPE);
                paymentTypeDialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        mRentalType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int uno = 0;

                if (selRentalType != null) {
                    uno = selRentalType.RentalTypeUno;
                }

                RentalTypeDialogFragment rentalTypeDialogFragment = RentalTypeDialogFragment.getInstance(uno);
                rentalTypeDialogFragment.setTargetFragment(RentalConfirmationFragment.this, Constants.REQUEST_CODE_RENTAL_TYPE);
                rentalTypeDialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        mCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Asks MainActivity for the location's info only when a location is set.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selLocation != null) {
                    ((MainActivity)getActivity()).getIButtonData(selLocation.RegDeptUno);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rental and payment type dialogs hand back the chosen position in the master data.
        if (requestCode == Constants.REQUEST_CODE_RENTAL_TYPE && resultCode == Activity.RESULT_OK) {
            // A missing extra selects position 0. Changing the type updates only the selection and
            // its label.
            selRentalType = App.getUser().masterData.lstRentalTypes.get(data.getIntExtra("position", 0));
            mRentalType.setText(selRentalType.RentalTypeName);
        } else if (requestCode == Constants.REQUEST_CODE_PAYMENT_TYPE && resultCode == Activity.RESULT_OK) {
            selPaymentType = App.getUser().masterData.lstPaymentTypes.get(data.getIntExtra("position", 0));
            mPaymentType.setText(selPaymentType.PaymentTypeName);
        }
    }


    /**
     * Requests fares for the customer, vehicle group and dates, and only the first entry of the
     * reply is used. With both dates set, an empty list shows "0 AED" and leaves selRentalFare as
     * it was. A transport failure shows an error and marks the fare for retry, and any exception
     * while applying the reply also shows "0 AED".
     */
    private void getRentalFare() {

        if (selEndDate == null || selStartDate == null) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("customerUno", App.getUser().CustomerUno);
        jsonObject.addProperty("vehicleGroupUno", selFreeVehicle.VehicleGroupUno);
        jsonObject.addProperty("startDate", App.getDateTimeFmt().print(selStartDate));
        jsonObject.addProperty("endDate", App.getDateTimeFmt().print(selEndDate));
        jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
        jsonObject.addProperty("companyUno", GConvert.ToInt(getString(R.string.company_uno)));

        GenUtils.Log(App.getBase_url() + "GetRentalFare", jsonObject.toString());
        App.showProgressDialog(1, getActivity(), null);
        // The anonymous TypeToken keeps the List<RentalFare> type so Ion can parse the JSON array
        // into fare objects.
        Ion.with(getActivity())
                .load(App.getBase_url() + "GetRentalFare")
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<List<RentalFare>>() {
                })
                .setCallback(new FutureCallback<List<RentalFare>>() {
                    @Override
                    public void onCompleted(Exception e, List<RentalFare> result) {

                        // A reply that arrives after the fragment has detached is ignored before
                        // any view or dialog is touched.
                        if (getActivity() == null) {
                            return;
                        }

                        App.showProgressDialog(0, getActivity(), null);
                        if (e == null && result != null) {

                            try {

                                if (result.size() == 0) {
                                    mFare.setText("0 AED");
                                    return;
                                }

                                double fare = result.get(0).Amount;

                                // A whole amount prints without decimals: 120.0 shows "AED 120",
                                // while 120.5 shows "AED 120.5".
                                if (fare % 1 == 0) {
                                    mFare.setText("AED " + (int)fare);
                                }
                                else {
                                    mFare.setText("AED " + fare);
                                }

                                // The fare is stored before the balance estimate runs, because the
                                // estimate needs it.
                                selRentalFare = result.get(0);
                                setEstimatedAccountBalance();
                            }
                            catch (Exception e2) {
                                mFare.setText("0 AED");
                            }

                        } else {
                            onError();
                            retryGetFare = true;
                            mFare.setText("0 AED");
                        }
                    }
                });
    }


    /**
     * Retry reruns the submit for the current mode when App.isOnline reports a connection;
     * otherwise it reopens this same dialog. Tapping outside does not close it.
     */
    private void onConnectionError() {
        InstaAlertDialog.Build().setContentText(getResources().getString(R.string.check_internet_conn_msg))
                .setTitleText(getResources().getString(R.string.error))
                .setPositiveButtonText("RETRY")
                .setCanceledOnTouchOutside(false)
                .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(InstaAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        if (App.isOnline()) {
                            if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE)
                                createRental();
                            else
                                modifyRental();
                        } else {
                            onConnectionError();
                        }
                    }
                })
                .setNegativeButtonText("CANCEL")
                .setNegativeClickListener(new InstaAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(InstaAlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                })
                .popUp(getActivity());
    }

    /**
     * Create-path validation runs in this order: connectivity, past start per
     * App.checkAllowPastTime, vehicle, rental type, payment type, card for subtype 3, fare present
     * and non-zero, non-zero duration, balance, then the terms box. The first failure stops with a
     * message before any request is sent.
     */
    private void createRental() {

        if (!App.isOnline(getActivity())) {
            onConnectionError();
            return;
        }

        // A retry only starts a new fare request; this call does not wait for it and checks the
        // current selRentalFare below.
        if (retryGetFare) {
            getRentalFare();
        }

        int creditCardUno = 0;
        int freeVehicleUno = 0;

        if (selFreeVehicle != null) {
            freeVehicleUno = selFreeVehicle.VehicleUno;
        }

        if (!App.checkAllowPastTime(selStartDate)) {
            App.Toast(getString(R.string.choose_future_date_msg));
            return;
        }

        if (selFreeVehicle == null) {
            App.Toast(getString(R.string.no_vehicle_msg));
            return;
        }

        if (selRentalType == null) {
            App.Toast(getString(R.string.choose_rental_type_msg));
            return;
        }

        if (selPaymentType == null) {
            App.Toast(getString(R.string.choose_payment_type_msg));
            return;
        }

        // Only payment subtype 3 needs a chosen card; for any other subtype the card uno stays 0
        // in the request.
        if (selPaymentType.PaymentSubTypeUno == 3) {
            if (selCustomerCreditCard == null) {
                App.Toast(getString(R.string.choose_credit_card_msg));
                return;
            }
            else {
                creditCardUno = selCustomerCreditCard.CustomerDriverCreditCardUno;
            }
        }


        if (selRentalFare == null) {
            App.Toast(getString(R.string.fare_zero_msg));
            return;
        }


        if (selRentalFare.Amount == 0) {
            App.Toast(getString(R.string.fare_zero_msg));
            return;
        }

        if (mRentalMultiplier.getText().toString().contentEquals("0 MINUTES")) {
            App.Toast(getString(R.string.fare_not_loaded));
            return;
        }

        // Unlike modify, no old fare is added back. NetAmount 200, buffer 20 and fare 120 give
        // 180, which passes, while a fare of 190 opens the top-up dialog.
        if ((App.getUser().membershipBalance.NetAmount - App.getUser().rentalSettings.RentalMembershipBufferAmount) < selRentalFare.Amount) {
            InstaAlertDialog.Build().setTitleText(getString(R.string.low_balance_title))
                    .setContentText(getString(R.string.no_balance_top_up_title))
                    .setCancelButtonText("Cancel")
                    .setPositiveButtonText("Top Up Now")
                    .setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(InstaAlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    }).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                @Override
                public void onClick(InstaAlertDialog alertDialog) {
                    alertDialog.dismiss();

                    ((MainActivity) getActivity()).replaceFragment(new TopUpFragment(), "", true);
                }
            }).popUp(getActivity());
            return;
        }

        if (!mTermsCheckBox.isChecked()) {
            App.Toast(getString(R.string.agreement_msg));
            return;
        }

        // VehicleUno carries the vehicle's own value, which may be 0, the case labelled
        // Reservation Request in onCreateView. The department comes from the static location.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CustomerUno", App.getUser().CustomerUno);
        jsonObject.addProperty("RentalDate", App.getDateTimeFmt().print(selStartDate));
        jsonObject.addProperty("EstimatedEndDate", App.getDateTimeFmt().print(selEndDate));
        jsonObject.addProperty("VehicleGroupUno", selFreeVehicle.VehicleGroupUno);
        jsonObject.addProperty("VehicleTypeUno", selFreeVehicle.VehicleTypeUno);
        jsonObject.addProperty("RentalTypeUno", selRentalType.RentalTypeUno);
        jsonObject.addProperty("RentalFareDetailsUno", selRentalFare.RentalFareDetailsUno);
        jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
        jsonObject.addProperty("PaymentTypeUno", selPaymentType.PaymentTypeUno);
        jsonObject.addProperty("CustomerDriverCreditCardUno", creditCardUno);
        jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
        jsonObject.addProperty("RegDeptUno", selLocation.RegDeptUno);
        jsonObject.addProperty("VehicleUno", freeVehicleUno);
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));


        Log.e(RentalConfirmationFragment.class.getName(), jsonObject.toString());
        App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
        Ion.with(getActivity())
                .load(App.getBase_url() + "InsRentalAgreement")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        // The reply can arrive after the user has left the screen; it is then dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                        if (e == null && result != null) {
                            if (result.respStatus) {

                                // The server's retValue2 is kept as the agreement uno and retValue
                                // as its id. A rejection zeroes both and shows the server message,
                                // while a transport failure only shows a generic error.
                                g_AgreementUno = result.retValue2;
                                g_AgreementId = result.retValue;

                                App.Toast(getString(R.string.reservation_confirmed));


                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                ((MainActivity)getActivity()).moveToMenuItem(InstaMenu.Access.getValue());
                            }
                            else {
                                g_AgreementUno = 0;
                                g_AgreementId = 0;
                                App.Toast(result.respMessage);
                            }
                        } else {
                            App.Toast(getString(R.string.error_occurred_msg));
                        }
                    }
                });
    }

    /**
     * EventBus calls this on the main thread for every posted MessageEvent while the fragment is
     * registered. Only MemberBalanceRefresh is handled, by recomputing the estimated balance.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.MemberBalanceRefresh.getValue())  {
            setEstimatedAccountBalance();
        }
    }


    /**
     * Shows the balance left after this rental. In create mode, DisplayAmount 500 minus fare 120
     * shows "AED 380". Modify mode first adds back the old agreement's TotalFare, so 500 + 100 -
     * 120 shows "AED 480". Nothing changes while the user or the fare is missing.
     */
    public void setEstimatedAccountBalance() {

        if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
            if (App.getUser() != null && selRentalFare != null) {

                double Amount = App.getUser().membershipBalance.DisplayAmount - selRentalFare.Amount;
                if (Amount % 1 == 0) {
                    mMembershipBalance.setText("AED " + (int)Amount);
                }
                else {
                    mMembershipBalance.setText("AED " + Amount);
                }
            }
        }

        else {
            if (App.getUser() != null && selRentalFare != null) {

                double netAmount = App.getUser().membershipBalance.DisplayAmount + Double.parseDouble(selRenatalAgrement.TotalFare) - selRentalFare.Amount;
                if (netAmount % 1 == 0) {
                    mMembershipBalance.setText("AED " + (int)netAmount);
                }
                else {
                    mMembershipBalance.setText("AED " + netAmount);
                }
            }
        }
    }

    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.error_occurred_msg))
                .popUp(getActivity());
    }

    /**
     * After the top-up page the fragment posts a balance refresh once. Because it is itself
     * registered, it also receives that event and redraws the estimate.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefreshMemberShipBalance) {
            shouldRefreshMemberShipBalance = false;
            EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Bindings are cleared and the bus registration ended together, pairing with onCreateView, so
     * events no longer reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }
}
