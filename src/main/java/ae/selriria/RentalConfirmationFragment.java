/*
 * Shows the confirmation screen for a vehicle rental and sends it to the backend, either as a new
 * booking or as a change to an existing agreement. A factory sets the dates, vehicle and location
 * on the instance, and it also writes static fields shared by every instance: the operation code,
 * the location and, for changes, the agreement. onCreateView fills the labels, requests the fare
 * and wires the buttons. The fare reply feeds both the balance estimate and the checks in
 * createRental and modifyRental, which post a JSON body with Ion. EventBus registration lasts as
 * long as the view, from onCreateView until onDestroyView.
 */
package ae.selriria;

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

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
     * Each injected field is assigned by the generated injector during ButterKnife.inject in
     * onCreateView and set back to null in onDestroyView, so the fields can only be used while the
     * view exists.
     */
    @InjectView(R.id.bottom_layout)
    ImageView btnBack;
    @InjectView(R.id.trafficView)
    ImageView btnAllVehicle;
    @InjectView(R.id.userInfoLayout)
    ImageView btnInfo;
    @InjectView(R.id.decor_content_parent)
    ImageView vehicleImage;

    @InjectView(R.id.mBalanceLayout)
    TypeFacedButton btnStartDate;
    @InjectView(R.id.topLine)
    TypeFacedButton mStartTime;
    @InjectView(R.id.marqueeView)
    TypeFacedButton btnEndDate;
    @InjectView(R.id.btnGooglePlus)
    TypeFacedButton mEndTime;
    @InjectView(R.id.scrollArrowL)
    TypeFacedTextView mRentalMultiplierLabel;
    @InjectView(R.id.scrollArrowR)
    TypeFacedEditText mRentalMultiplier;
    @InjectView(R.id.topLayout)
    TypeFacedButton mPaymentType;
    @InjectView(R.id.splashscreen)
    TypeFacedButton mRentalType;
    @InjectView(R.id.petrolBtn)
    TypeFacedButton mCreditCard;
    @InjectView(R.id.carParkBtn)
    TypeFacedTextView mFare;
    @InjectView(R.id.notification_listView)
    TypeFacedTextView mMembershipBalance;
    @InjectView(R.id.payment_list)
    TypeFacedButton btnTopUP;
    @InjectView(R.id.labelMemberID)
    TypeFacedTextView mVehicleDetails;
    @InjectView(R.id.user_type_layout)
    TypeFacedCheckBox mTermsCheckBox;
    @InjectView(R.id.mobile_app_type)
    TypeFacedTextView mTermServiceText;

    @InjectView(R.id.btnTwitter)
    TypeFacedButton mLocation;
    @InjectView(R.id.labelCustomerDriverId)
    TypeFacedButton mVehicleID;
    @InjectView(R.id.rentalStartTimeLabel)
    TypeFacedButton mBtnDone;
    @InjectView(R.id.btnFB)
    TypeFacedButton mVehicleColor;


    /**
     * Read only by createRental, and only when the payment sub type is 3; if it is null there, the
     * rental is refused with a toast.
     */
    CustomerCreditCard selCustomerCreditCard;
    /**
     * onCreate sets these to the first entry of the user's master data lists. They stay null when
     * those lists are empty, and both submit paths then stop with a toast.
     */
    PaymentType selPaymentType = null;
    RentalType selRentalType = null;
    /**
     * Holds the first fare returned by GetRentalFare. It stays null until that reply arrives, and
     * both submit paths refuse to continue while it is null or its Amount is 0.
     */
    RentalFare selRentalFare;

    /**
     * Static, so it outlives any one instance. Only getInstanceForModify sets it, so after
     * getInstance it still holds whatever agreement an earlier modify flow left there.
     */
    public static RentalAgreement selRenatalAgrement;
    DateTime selStartDate;
    DateTime selEndDate;
    FreeVehicle selFreeVehicle;
    /**
     * Static. Both factories overwrite it, and so does setLocation in the modify flow. The info,
     * all-vehicles and back buttons read it, and createRental reads it for RegDeptUno.
     */
    public static Location selLocation;
    View v;
    /**
     * Set when the top-up link is opened and cleared by onResume, which then asks for a balance
     * refresh exactly once on return.
     */
    boolean shouldRefreshMemberShipBalance = false;

    /**
     * Stores the new-rental inputs on the instance. The operation code and location go into static
     * fields, so creating another instance also changes what an existing one reads.
     */
    public static RentalConfirmationFragment getInstance(DateTime selStartDate, DateTime selEndDate,
                                                         FreeVehicle mFreeVehicle, Location selLocation, int _operation) {
        RentalConfirmationFragment mRental = new RentalConfirmationFragment();


        currentOperation = _operation;

        mRental.selStartDate = selStartDate;
        mRental.selEndDate = selEndDate;
        mRental.selFreeVehicle = mFreeVehicle;
        RentalConfirmationFragment.selLocation = selLocation;

        return mRental;

    }

    // 300: modifying an existing rental, 301: creating a new rental
    public static int currentOperation;

    /**
     * Like getInstance, but it also stores the agreement being changed in the static field that
     * setLocation and modifyRental read.
     */
    public static RentalConfirmationFragment getInstanceForModify(RentalAgreement _selRenatalAgrement, Location selLocation, FreeVehicle _selFreeVehicle,
                                                                  int _operation, DateTime _selStartDate, DateTime _selEndDate
    ) {

        RentalConfirmationFragment mRental = new RentalConfirmationFragment();
        RentalConfirmationFragment.selRenatalAgrement = _selRenatalAgrement;

        currentOperation = _operation;
        mRental.selStartDate = _selStartDate;
        mRental.selEndDate = _selEndDate;
        RentalConfirmationFragment.selLocation = selLocation;
        mRental.selFreeVehicle = _selFreeVehicle;

        return mRental;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before onCreateView, so these defaults exist before the done button can submit.
        if (!App.getUser().masterData.lstPaymentTypes.isEmpty()) {
            selPaymentType = App.getUser().masterData.lstPaymentTypes.get(0);
        }
        if (!App.getUser().masterData.lstRentalTypes.isEmpty()) {
            selRentalType = App.getUser().masterData.lstRentalTypes.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_personal_details, container, false);
        // Injection has to follow inflation and come before any use of the view fields below.
        ButterKnife.inject(this, v);

        final String TripTermsAndConditionsURL;
        final String PrivacyPolicyURL;

        // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
        // events while this view exists.
        EventBus.getDefault().register(this);


        TripTermsAndConditionsURL = App.getRentalSettings().TripTermsAndConditions;
        PrivacyPolicyURL = App.getRentalSettings().PrivacyPolicy;


        // An empty setting falls back to a fixed default address, so both links always have a
        // target.
        String TripTermsAndConditionsURL1 = TripTermsAndConditionsURL.isEmpty() ? "http://carhire.example/" : TripTermsAndConditionsURL;
        String PrivacyPolicyURL1 = PrivacyPolicyURL.isEmpty() ? "http://carhire.example/" : PrivacyPolicyURL;

        String termAndConditionStr = "By using this application, I agree trip " +
                "<font color=#ff5100><a href=" + TripTermsAndConditionsURL1 + "> Terms of Service</a></font> and  " +
                "<font color=#ff5100><a href=" + PrivacyPolicyURL1 + ">Privacy Policy</a></font> of Acme Motors Ltd.";

        // Converting the HTML and replacing its link spans makes both links open inside the app.
        // The LinkMovementMethod set next is what makes the spans respond to taps.
        setTextViewHTML(mTermServiceText, termAndConditionStr);

        mTermServiceText.setMovementMethod(LinkMovementMethod.getInstance());


        // In the modify flow, the location label is first filled from the location that was passed
        // in. setLocation then replaces the static selLocation with the master data entry that
        // matches the agreement's RegDeptUno. A new rental shows the vehicle's department name
        // instead.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            setVehicleInforModification();
            setLocation();

        } else if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
            mLocation.setText(selFreeVehicle.DepartmentName);
        }


        // Picasso loads an image only when an address is present, using the placeholder and error
        // images from App. Otherwise the view keeps its layout default.
        if (!selFreeVehicle.VehicleImage.isEmpty()) {
            Picasso.with(getActivity()).load(selFreeVehicle.VehicleImage).placeholder(App.getCarPlaceHolder()).error(App.getCarErrorImage())
                    .into(vehicleImage);
        }

        mStartTime.setText(App.getTimeFmt().print(selStartDate));
        btnStartDate.setText(App.getDateFmtInMonthText().print(selStartDate));
        mEndTime.setText(App.getTimeFmt().print(selEndDate));
        btnEndDate.setText(App.getDateFmtInMonthText().print(selEndDate));

        mVehicleID.setText(selFreeVehicle.VehicleId);
        mVehicleColor.setText(selFreeVehicle.VehicleColor);

        // Each part is added only when it is non-null. For example, type SUV, colour Red and id A1
        // give "SUV (Red) - A1", while a null type gives " (Red) - A1".
        String vehicleDetails = "";
        if (null != selFreeVehicle.VehicleTypeName) {
            vehicleDetails += selFreeVehicle.VehicleTypeName;
        }
        if (null != selFreeVehicle.VehicleColor) {
            vehicleDetails += " (" + selFreeVehicle.VehicleColor + ")";
        }
        if (null != selFreeVehicle.VehicleId) {
            vehicleDetails += " - " + selFreeVehicle.VehicleId;
        }

        mVehicleDetails.setText(vehicleDetails);


        // The done button chooses its action from the static operation code: the modify code calls
        // modifyRental, and any other code creates a new rental.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {

                    modifyRental();
                    // vehicle Modification

                } else {
                    createRental();
                }

            }
        });


        // Whole minutes between start and end, with Joda dropping any partial minute. The same
        // value drives the duration label and is sent as RequestedRentalValue when modifying.
        mMultiplier = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
        updateRentalDurationText();

        initListeners(App.getUser().masterData);
        mTermServiceText.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)));
        // The request is asynchronous. Submitting is refused until the reply has stored a fare.
        getRentalFare();

        mBtnDone.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)));
        // The vehicle check comes after the modify check, so a vehicle with VehicleUno 0 shows the
        // reservation label even while modifying.
        if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
            mBtnDone.setText("Modify Rental");
        }

        if (selFreeVehicle.VehicleUno == 0) {

            mBtnDone.setText("Reservation Request");
        }


        btnAllVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The removal commits asynchronously, so getActivity() is still available for the
                // replacement below. Which vehicle screen opens depends on the operation code; any
                // other code only removes this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().remove(RentalConfirmationFragment.this).commit();

                if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
                    ChooseVehicleFragment mVehicleFrag = ChooseVehicleFragment.getInstance(selLocation, selStartDate, selEndDate, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                    ((MainActivity) getActivity()).replaceFragment(mVehicleFrag, mVehicleFrag.getClass().getName(), true);
                }

                if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                    ChooseVehicleFragment mVehicleFrag = ChooseVehicleFragment.getInstanceForModify(selRenatalAgrement, Constants.REQUEST_CODE_RENTAL_MODIFY);
                    ((MainActivity) getActivity()).replaceFragment(mVehicleFrag, mVehicleFrag.getClass().getName(), true);
                }
            }
        });

        btnTopUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the user leaves the app, so that onResume posts a balance refresh
                // when they return.
                shouldRefreshMemberShipBalance = true;


                if (App.getRentalSettings() != null) {
                    App.redirectToURL(getActivity(), App.getRentalSettings().TopUpUrl);
                } else {
                    App.redirectToURL(getActivity(), getString(R.string.error_rental_close_msg));
                }
            }
        });


        return v;
    }

    /**
     * Replaces one URLSpan with a TouchableSpan over the same range and with the same flags. A tap
     * then opens the link's address in WebViewFragment inside MainActivity instead of going
     * through default URL handling. The original span is attached to the new one so that
     * getURLSpan can return it.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        TouchableSpan clickable = new TouchableSpan() {
            public void onClick(View view) {

                ((MainActivity) getActivity()).replaceFragment(WebViewFragment.getInstance(getURLSpan().getURL()), "WebViewFragment", true);

            }
        };
        clickable.setURLSpan(span);
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, rewrites every URLSpan across the whole text through makeLinkClickable, and
     * only then sets the result on the view.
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
     * Formats mMultiplier minutes as hours and minutes. For example, 150 gives "2 HOURS 30
     * MINUTES", 60 gives "1 HOUR " with a trailing space, and 45 gives "45 MINUTES". Zero and
     * every negative value land in the first branch and show "0 MINUTES", which is the exact text
     * both submit paths test for.
     */
    private void updateRentalDurationText() {


        if (mMultiplier / 60 <= 0 && mMultiplier % 60 <= 0) {
            mRentalMultiplier.setText(0 + " MINUTES");
        } else if (mMultiplier / 60 <= 0) {
            mRentalMultiplier.setText((mMultiplier % 60) + " MINUTES");
        } else if (mMultiplier % 60 <= 0) {
            if ((mMultiplier / 60) > 1) {
                mRentalMultiplier.setText((mMultiplier / 60) + " HOURS ");
            } else {
                mRentalMultiplier.setText((mMultiplier / 60) + " HOUR ");
            }

        } else {
            if ((mMultiplier / 60) > 1) {
                mRentalMultiplier.setText((mMultiplier / 60) + " HOURS " + (mMultiplier % 60) + " MINUTES");
            } else {
                mRentalMultiplier.setText((mMultiplier / 60) + " HOUR " + (mMultiplier % 60) + " MINUTES");
            }
        }


    }

    /**
     * Scans every location in master data and keeps the last one whose RegDeptUno matches the
     * agreement. If nothing matches, selLocation keeps the value the factory set.
     */
    private void setLocation() {

        for (Location loc : App.getUser().masterData.locations) {

            if (loc.RegDeptUno == selRenatalAgrement.RegDeptUno) {
                selLocation = loc;
            }


        }

    }

    private void setVehicleInforModification() {
        mLocation.setText(selLocation.DepartmentName);
    }


    /**
     * Validates in a fixed order and stops at the first failure with a toast: start not in the
     * past, vehicle set, rental type, payment type, a loaded non-zero fare, and a non-zero
     * duration.
     */
    private void modifyRental() {

        if (selStartDate.isBeforeNow()) {
            App.Toast(getString(R.string.account_balance_label));
            return;
        } else if (selFreeVehicle == null) {

            App.Toast(getString(R.string.insta_signup_url));
            return;
        } else if (selRentalType == null) {
            App.Toast(getString(R.string.already_have_code_label));
            return;
        } else if (selPaymentType == null) {
            App.Toast(getString(R.string.agreement_msg));
            return;
        } else if (selRentalFare == null) {
            App.Toast(getString(R.string.email_password_empty));
            return;
        } else if (selRentalFare.Amount == 0) {
            App.Toast(getString(R.string.email_password_empty));
            return;
        } else if (mRentalMultiplier.getText().toString().contentEquals(0 + " MINUTES")) {
            App.Toast(mRentalMultiplierLabel.getText().toString() + " cannot be 0");
            return;
        }

        double netAmount = 0.0;
        // The agreement's current fare is added back because it is being replaced. For example,
        // NetAmount 100, TotalFare "50" and a buffer of 20 leave 130, so a new fare of 140 opens
        // the top-up dialog while a fare of 130 passes. TotalFare is a string, so
        // Double.parseDouble throws if it does not hold a number.
        netAmount = App.getUser().membershipBalance.NetAmount + Double.parseDouble(selRenatalAgrement.TotalFare);


        if ((netAmount - App.getUser().rentalSettings.RentalMembershipBufferAmount < selRentalFare.Amount)) {


            InstaAlertDialog.Build().setTitleText(getString(R.string.fare_not_loaded))
                    .setContentText(getString(R.string.insta_google_plus_url))
                    .setCancelButtonText("Cancel").setPositiveButtonText("Top Up Now")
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
                            ((MainActivity) getActivity()).replaceFragment(new TopUpFragment(), "", true);
                        }
                    }).show(getFragmentManager(), "");

            return;

        } else if (!mTermsCheckBox.isChecked()) {
            // Terms acceptance is checked only after the balance, and here a missing tick shows a
            // dialog rather than a toast.
            InstaAlertDialog.Build().setTitleText("Confirm Agreement")
                    .setContentText((getActivity().getString(R.string.done_label))).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                @Override
                public void onClick(InstaAlertDialog alertDialog) {
                    alertDialog.dismiss();
                }
            }).show(getFragmentManager(), "");
            return;
        }


        JsonObject jsonObject = new JsonObject();
        // Body for UpdRentalAgreement. The agreement number and RegDeptUno come from the stored
        // agreement, and the card number is always sent as 0.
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

        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));

        Log.e(RentalConfirmationFragment.class.getName() + " UpdRentalAgreement", jsonObject.toString());
        // Mode 1 opens the progress dialog, and the callback closes it with mode 0.
        App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
        Ion.with(getActivity()).load(App.getBase_url() + "UpdRentalAgreement").setJsonObjectBody(jsonObject).as(Response.class).setCallback(new FutureCallback<Response>() {
            @Override
            public void onCompleted(Exception e, Response result) {
                // If the fragment was detached while the request was running, the reply is ignored
                // and no UI is touched.
                if (getActivity() == null) {
                    return;
                }
                App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                if (e == null && result != null) {
                    // On success, other screens are told through EventBus to refresh agreements,
                    // and MainActivity switches to the Access menu item. A false status shows the
                    // server's message, and a transport error opens the retry dialog.
                    if (result.respStatus) {

                        App.Toast(getString(R.string.no_vehicle_available));
                        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));

                        ((MainActivity) getActivity()).moveToMenuItem(InstaMenu.Access.getValue());

                    } else {
                        App.Toast(result.respMessage);
                    }
                } else {
                    onConnectionError();
                }
            }
        });


    }

    /**
     * Rental length in minutes, set once in onCreateView.
     */
    int mMultiplier = 0;


    private void initListeners(MasterData masterData) {
        // Each picker dialog receives the current selection's number, or 0 when there is none, and
        // has this fragment set as its target with its own request code.
        mPaymentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uno = 0;
                if (null != selPaymentType) {
                    uno = selPaymentType.PaymentTypeUno;
                }
                PaymentTypeDialogFragment dialogFragment = PaymentTypeDialogFragment.getInstance(uno);
                dialogFragment.setTargetFragment(RentalConfirmationFragment.this, Constants.REQUEST_CODE_PAYMENT_TYPE);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        mRentalType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uno = 0;
                if (null != selRentalType) {
                    uno = selRentalType.RentalTypeUno;
                }
                RentalTypeDialogFragment dialogFragment = RentalTypeDialogFragment.getInstance(uno);
                dialogFragment.setTargetFragment(RentalConfirmationFragment.this, Constants.REQUEST_CODE_RENTAL_TYPE);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        mCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a location has been set.
                if (selLocation!=null){
                    ((MainActivity) getActivity()).getIButtonData(selLocation.RegDeptUno);
                }

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Set when a fare request fails. After that, createRental asks for the fare again before it
     * validates.
     */
    private boolean retryGetFare = false;


    /**
     * Posts the customer, vehicle group, formatted dates, language and company to GetRentalFare,
     * and uses only the first fare in the returned list. If either date is missing, nothing is
     * sent.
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

        jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
        jsonObject.addProperty("companyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));



        GenUtils.Log(App.getBase_url() + "GetRentalFare", jsonObject.toString());
        App.showProgressDialog(1, getActivity(), null);
        Ion.with(getActivity()).load(App.getBase_url() + "GetRentalFare")
                .setJsonObjectBody(jsonObject).as(new TypeToken<List<RentalFare>>() {
        })
                .setCallback(new FutureCallback<List<RentalFare>>() {
                    @Override
                    public void onCompleted(Exception e, List<RentalFare> result) {
                        if (getActivity() != null) {
                            App.showProgressDialog(0, getActivity(), null);
                            if (e == null && result != null) {
                                // An empty list shows zero and leaves selRentalFare as it was.
                                if (result.size() == 0) {
                                    mFare.setText("0 AED");
                                } else {
                                    double fare = result.get(0).Amount;
                                    // Whole amounts are shown without decimals: 150.0 shows "AED
                                    // 150", while 150.5 shows "AED 150.5".
                                    if (fare % 1 == 0) {
                                        mFare.setText("AED " + (int) fare);
                                    } else {
                                        mFare.setText("AED " + (fare));
                                    }

                                    selRentalFare = result.get(0);
                                    setEstimatedAccountBalance();
                                }
                            } else {
                                // On failure the fare shows zero, and the next createRental call
                                // requests the fare again.
                                onError();
                                retryGetFare = true;
                                mFare.setText("0 AED");
                            }
                        }
                    }
                });

    }

    private void onConnectionError() {
        // RETRY repeats the submit that matches the operation code when the device is online, and
        // shows this same dialog again when it is offline. CANCEL only closes it, and touching
        // outside the dialog does not dismiss it.
        InstaAlertDialog.Build().setContentText(getResources().getString(R.string.year_picker_description))
                .setTitleText(getResources().getString(R.string.conform_pass_hint))
                .setPositiveButtonText("RETRY").setCanceledOnTouchOutside(false).setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
            @Override
            public void onClick(InstaAlertDialog alertDialog) {
                alertDialog.dismiss();

                if (App.isOnline()) {
                    if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
                        createRental();
                    } else {
                        modifyRental();
                    }
                } else {

                    onConnectionError();
                }

            }
        }).setNegativeButtonText("CANCEL").setNegativeClickListener(new InstaAlertDialog.OnAlertClickListener() {
            @Override
            public void onClick(InstaAlertDialog alertDialog) {

                alertDialog.dismiss();

            }
        })
                .show(getFragmentManager(), "");
    }


    /**
     * Checks connectivity first, then validates in order and stops at the first failure. The
     * balance check opens a top-up dialog instead of a toast. The InsRentalAgreement request is
     * sent only when every check passes.
     */
    private void createRental() {

        if (!App.isOnline(getActivity())) {
            onConnectionError();
            return;
        } else if (retryGetFare) {
            // The refetch is asynchronous, so the checks below still see the fare that was stored
            // before it.
            getRentalFare();
        }


        int creditCardUno = 0;
        int freeVehicleUno = 0;

        // The vehicle number defaults to 0 when no vehicle is set, and the null check below then
        // ends the flow.
        if (null != selFreeVehicle) {
            freeVehicleUno = selFreeVehicle.VehicleUno;
        }

        if (selStartDate.isBeforeNow()) {
            App.Toast(getString(R.string.account_balance_label));
            return;
        } else if (selFreeVehicle == null) {

            App.Toast(getString(R.string.insta_signup_url));
            return;
        } else if (selRentalType == null) {
            App.Toast(getString(R.string.already_have_code_label));
            return;
        } else if (selPaymentType == null) {
            App.Toast(getString(R.string.agreement_msg));
            return;
        }

        // payment sub type 3 requires a selected credit card
        if (selPaymentType.PaymentSubTypeUno == 3) {
            if (selCustomerCreditCard == null) {
                App.Toast(getString(R.string.day_of_week_label_typeface));
                return;
            } else {

                creditCardUno = selCustomerCreditCard.CustomerDriverCreditCardUno;
            }
        }


        // This balance test uses <= and adds back no existing fare. For example, NetAmount 100, a
        // buffer of 20 and a fare of 80 give 80 <= 80, so the top-up dialog opens.
        if (selRentalFare == null) {
            App.Toast(getString(R.string.email_password_empty));
            return;
        } else if (selRentalFare.Amount == 0) {
            App.Toast(getString(R.string.email_password_empty));
            return;
        } else if (mRentalMultiplier.getText().toString().contentEquals(0 + " MINUTES")) {
            App.Toast(getString(R.string.email_missing_msg));
            return;
        } else if (App.getUser().membershipBalance.NetAmount - App.getUser().rentalSettings.RentalMembershipBufferAmount <= selRentalFare.Amount) {
            //Membership balance less than Rate/Fare
            InstaAlertDialog.Build().setTitleText(getString(R.string.fare_not_loaded))
                    .setContentText(getString(R.string.insta_google_plus_url))
                    .setCancelButtonText("Cancel").setPositiveButtonText("Top Up Now")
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
                            ((MainActivity) getActivity()).replaceFragment(new TopUpFragment(), "", true);
                        }
                    }).show(getFragmentManager(), "");

        } else if (!mTermsCheckBox.isChecked()) {
            // Unlike modifyRental, a missing terms tick here only shows a toast.
            App.Toast(getString(R.string.done_label));
        } else {
            JsonObject jsonObject = new JsonObject();
            // The location number comes from the static selLocation, and the card number stays 0
            // unless sub type 3 selected a card.
            jsonObject.addProperty("CustomerUno", App.getUser().CustomerUno);
            jsonObject.addProperty("RentalDate", App.getDateTimeFmt().print(selStartDate));
            jsonObject.addProperty("EstimatedEndDate", App.getDateTimeFmt().print(selEndDate));

            jsonObject.addProperty("VehicleGroupUno", selFreeVehicle.VehicleGroupUno);
            jsonObject.addProperty("VehicleTypeUno", selFreeVehicle.VehicleTypeUno);
            jsonObject.addProperty("RentalTypeUno", selRentalType.RentalTypeUno);
            jsonObject.addProperty("RentalFareDetailsUno", selRentalFare.RentalFareDetailsUno);
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));

            jsonObject.addProperty("PaymentTypeUno", selPaymentType.PaymentTypeUno);

            jsonObject.addProperty("CustomerDriverCreditCardUno", creditCardUno);
            jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
            jsonObject.addProperty("RegDeptUno", selLocation.RegDeptUno);
            jsonObject.addProperty("VehicleUno", freeVehicleUno);
            jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
            Log.e(RentalConfirmationFragment.class.getName(), jsonObject.toString());
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
            Ion.with(getActivity()).load(App.getBase_url() + "InsRentalAgreement").setJsonObjectBody(jsonObject).as(Response.class).setCallback(new FutureCallback<Response>() {
                @Override
                public void onCompleted(Exception e, Response result) {
                    if (getActivity() == null) {
                        return;
                    }
                    App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                    if (e == null && result != null) {
                        if (result.respStatus) {

                            // Stores the new agreement's number from retValue2 and its id from
                            // retValue, then refreshes agreements and moves to the Access menu
                            // item, as the modify path does.
                            g_AgreementUno = result.retValue2;
                            g_AgreementId = result.retValue;
                            App.Toast(getString(R.string.password_not_match));
                            EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));

                            ((MainActivity) getActivity()).moveToMenuItem(InstaMenu.Access.getValue());

                        } else {
                            // A refused request resets both stored values to 0.
                            g_AgreementUno = 0;
                            g_AgreementId = 0;
                            App.Toast(result.respMessage);
                        }
                    } else {
                        // Here a transport error shows a toast rather than the retry dialog.
                        App.Toast(getString(R.string.debug_map_key));
                    }
                }
            });
        }
    }

    /**
     * Values from the last InsRentalAgreement reply; only createRental's callback writes them.
     */
    long g_AgreementUno = 0;
    long g_AgreementId = 0;

    /**
     * EventBus calls this on the main thread for each MessageEvent posted while the fragment is
     * registered. Only MemberBalanceRefresh is handled.
     */
    public void onEventMainThread(MessageEvent messageEvent) {

        if (messageEvent.messageType == MessageType.MemberBalanceRefresh.getValue()) {

            setEstimatedAccountBalance();
        }
    }

    /**
     * Shows DisplayAmount minus the loaded fare, with the same whole-number formatting as the
     * fare: 200 and 150 give "AED 50". It does nothing until both the user and a fare are
     * available.
     */
    public void setEstimatedAccountBalance() {
        if (App.getUser() != null && selRentalFare != null) {

            double Amount = App.getUser().membershipBalance.DisplayAmount - selRentalFare.Amount;

            if (Amount % 1 == 0) {
                mMembershipBalance.setText("AED " + (int) Amount);
            } else {
                mMembershipBalance.setText("AED " + (Amount));
            }

        }
    }

    private void onError() {
        // Shown only from the failure branch of the fare callback, which also sets the retry flag.
        InstaAlertDialog.Build().setTitleText("Oops...").setContentText(getActivity().getString(R.string.debug_map_key)).show(getFragmentManager(), "");
    }


    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefreshMemberShipBalance) {
            // Clearing the flag first makes the refresh fire once per top-up. Because this
            // fragment is registered, its own onEventMainThread receives the event as well.
            shouldRefreshMemberShipBalance = false;
            EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields through the generated reset, and unregisters from EventBus to
        // match the registration in onCreateView.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

}
