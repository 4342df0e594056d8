/*
 * Shows a screen where an SMS code is typed or received and checked in the way chosen by smsType,
 * which a getInstance factory sets before the fragment is used. For user verification the code is
 * posted with the current user's CustomerDriverUno to ValidateSMSVerificationCodeUser through Ion,
 * and on success a dialog leads to LoginFragment. For forgot password the code is compared locally
 * with the expected code given to the factory, and on a match ChangePasswordFragment takes over
 * with the ForgotPassword object. Codes reach verifySMS from the done button, the keyboard's Enter
 * or Done action, or a local broadcast received while the fragment is resumed.
 */
package ae.selriria;

import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.models.SMSType;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class SMSVerificationFragment extends Fragment {

    /**
     * The four view fields are filled by ButterKnife in onCreateView and set back to null by
     * reset, so they are usable only while the view exists.
     */
    @InjectView(R.id.vehicle_details)
    TypeFacedEditText mSmsCode;
    @InjectView(R.id.centerLayout)
    TypeFacedButton mSmsResend;
    @InjectView(R.id.vehicleIdLayout)
    TypeFacedButton mSmsDone;
    @InjectView(R.id.vehicle_image_layout)
    TypeFacedTextView mHeader;
    /**
     * Set only through getInstance; it selects the branch verifySMS takes and decides whether the
     * resend button is shown.
     */
    SMSType smsType;
    View v;
    //Verify Code
    private int verificationCode;
    /**
     * Passed unchanged to ChangePasswordFragment when the forgot-password code matches; it stays
     * null when the one-argument factory is used.
     */
    private ForgotPassword forgotPassword;
    int i = 0;
    boolean isVerifying = false;

    /**
     * With this factory verificationCode keeps its default of 0 and forgotPassword stays null.
     */
    public static SMSVerificationFragment getInstance(SMSType _smsType) {
        SMSVerificationFragment smsVerificationFragment = new SMSVerificationFragment();
        smsVerificationFragment.smsType = _smsType;
        return smsVerificationFragment;
    }

    /**
     * Forgot-password factory: _verificationCode is the value the entered code must equal in
     * onVerifyForgotPassword.
     */
    public static SMSVerificationFragment getInstance(SMSType _smsType, int _verificationCode, ForgotPassword _forgotPassword) {
        SMSVerificationFragment smsVerificationFragment = new SMSVerificationFragment();
        smsVerificationFragment.smsType = _smsType;
        smsVerificationFragment.verificationCode = _verificationCode;
        smsVerificationFragment.forgotPassword = _forgotPassword;
        return smsVerificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Init view
        v = inflater.inflate(R.layout.fragment_report_damage, container, false);
        // Binding has to come before any listener is attached, because mSmsDone, mSmsCode, mHeader
        // and mSmsResend are null until this call.
        ButterKnife.inject(this, v);
        mSmsDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input shows a toast and sends nothing; otherwise the
                // trimmed text is verified, so "  4821 " is passed on as "4821".
                if (mSmsCode.getText().toString().trim().isEmpty()) {
                    App.Toast(getString(R.string.sign_up_label));
                } else if (smsType == SMSType.UserVerfication || smsType == SMSType.RentalConfirmation || smsType == SMSType.ReRentalConfirmation) {
                    verifySMS(mSmsCode.getText().toString().trim());
                } else if (smsType == SMSType.ForgotPassword) {
                    verifySMS(mSmsCode.getText().toString().trim());
                }

            }
        });

        mSmsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles a hardware Enter key or the keyboard's Done action. The event is null
                // for plain IME actions, which is why it is checked before getKeyCode.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (mSmsCode.getText().toString().trim().isEmpty()) {
                        App.Toast(getString(R.string.sign_up_label));
                        // Only the empty-code case consumes the action; every other path falls
                        // through to return false.
                        return true;
                    } else if (smsType == SMSType.UserVerfication || smsType == SMSType.RentalConfirmation || smsType == SMSType.ReRentalConfirmation) {
                        verifySMS(mSmsCode.getText().toString().trim());
                    } else if (smsType == SMSType.ForgotPassword) {
                        verifySMS(mSmsCode.getText().toString().trim());
                    }

                }
                return false;
            }
        });

        // The literal is upper-cased in code, so the header reads "PLEASE ENTER VERIFICATION CODE"
        // whatever case the layout uses.
        mHeader.setText("Please enter verification code".toUpperCase());
        mSmsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend is requested only for the user-verification flow; other types ignore
                // the click.
                if (!mSmsResend.isEnabled()) {
                    App.Toast(getString(R.string.sms_resend_msg));
                } else if (smsType == SMSType.UserVerfication) {
                    onResendUserVerification();
                }
            }
        });
        // Forgot password has no resend on this screen, and GONE also frees the space the button
        // would take.
        if (smsType == SMSType.ForgotPassword)
            mSmsResend.setVisibility(View.GONE);
        ButterKnife.inject(this, v);
        return v;
    }

    /**
     * Both the UI handlers and the broadcast receiver come through here, so a new verification
     * type needs a branch here as well.
     */
    private void verifySMS(String code) {
        if (smsType == SMSType.UserVerfication) {
            onVerifyUser(code);
        } else if (smsType == SMSType.ForgotPassword) {
            onVerifyForgotPassword(code);
        }
    }

    /**
     * Removes every occurrence of the rental_cancelled string resource from the code, converts
     * what remains with GConvert.ToInt and sends it. The progress dialog opened here is closed at
     * the start of the callback, whatever the outcome.
     */
    private void onVerifyUser(String code) {

        //Input Trimming
        String verificationText = code.replace(getString(R.string.rental_cancelled), "").trim();
        App.showProgressDialog(1, getActivity(), "Verifying User..");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
        jsonObject.addProperty("SMSVerificationCode", GConvert.ToInt(verificationText.trim()));
        GenUtils.Log("tag", jsonObject.toString());
        isVerifying = true;
        // The server's JSON reply is parsed into Response; respStatus decides success and
        // respMessage carries the server's text on failure.
        Ion.with(this)
                .load(App.getBase_url() + "ValidateSMSVerificationCodeUser")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response response) {
                        App.showProgressDialog(0, getActivity(), getString(R.string.sms_sender_id));
                        // A thrown exception and a null body end in the same generic toast; only a
                        // parsed Response with respStatus true shows the success dialog.
                        if (e == null && response != null) {
                            if (response.respStatus) {
                                InstaAlertDialog.Build().setTitleText(getString(R.string.rental_modified_successfully)).setContentText(getActivity().getString(R.string.sans_serif)).
                                        setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                // Once the user confirms, the dialog is dismissed
                                                // and a new LoginFragment replaces this screen,
                                                // tagged with its class name.
                                                alertDialog.dismiss();
                                                ((MainActivity) getActivity()).replaceFragment(new LoginFragment(), new LoginFragment().getClass().getName(), true);

                                            }
                                        }).show(getFragmentManager(), "");
                            } else {
                                // On rejection the entered code is left in place, so the user can
                                // correct it and submit again.
                                App.Toast(response.respMessage);
                                isVerifying = false;
                            }

                        } else
                            App.Toast(getString(R.string.contact_us_uno));
                    }
                });

    }

    /**
     * Asks ResendUserVerificationCode for a new code, sending the user's CustomerDriverUno and a
     * CompanyUno value read from a string resource.
     */
    private void onResendUserVerification() {
        App.showProgressDialog(1, getActivity(), getString(R.string.password_chang_success));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
        jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
        GenUtils.Log("tag", jsonObject.toString());
        Ion.with(this)
                .load(App.getBase_url() + "ResendUserVerificationCode")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response response) {
                        App.showProgressDialog(0, getActivity(), getString(R.string.sms_sender_id));
                        if (e == null && response != null) {
                            if (response.respStatus) {
                                App.Toast(getString(R.string.regret_title));
                                // After a successful resend the button is disabled and a Handler
                                // posts its re-enable 30000 ms (30 s) later.
                                mSmsResend.setEnabled(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view may have been unbound by ButterKnife.reset
                                        // within those 30 seconds, so the null check stops the
                                        // delayed task from failing.
                                        if (mSmsResend != null)
                                            mSmsResend.setEnabled(true);
                                    }
                                }, 30000);

                            } else {
                                App.Toast(response.respMessage);
                            }

                        } else
                            App.Toast(getString(R.string.contact_us_uno));
                    }
                });
    }

    /**
     * Verifies locally with no server call. It removes every occurrence of the release_map_key
     * string resource, converts the rest and compares it with verificationCode from getInstance.
     * For example, with verificationCode 4821, text that converts to 4821 opens
     * ChangePasswordFragment and anything else only shows a toast.
     */
    private void onVerifyForgotPassword(String code) {
        //Input Trimming
        String verificationText = code.replace(getString(R.string.release_map_key), "").trim();
        int vcode = GConvert.ToInt(verificationText.trim());
        //Verify Code Matching
        if (vcode == verificationCode) {
            mHeader.setText(getString(R.string.conform_booking_title));
            ChangePasswordFragment changePasswordFrag = ChangePasswordFragment.getInstance(forgotPassword);
            ((MainActivity) getActivity()).replaceFragment(changePasswordFrag, changePasswordFrag.getClass().getName(), false);

        } else {
            App.Toast(getString(R.string.extend_success_message));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }


    /**
     * Registers the receiver only while resumed, and onPause removes it, so broadcasts with action
     * ae.selriria.SMS_RECEIVE reach this fragment only in the foreground; the two calls must stay
     * paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver, new IntentFilter("ae.selriria.SMS_RECEIVE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);
    }

    /**
     * Reads the code from the sms_code_key extra and verifies it exactly as a typed code would be.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null)
                verifySMS(intent.getExtras().getString("sms_code_key"));
        }
    };

    /**
     * Drops the bound views with the view hierarchy; code that runs later, such as the delayed
     * re-enable, has to null-check them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
