/*
 * Lets the user enter an SMS verification code, either typed and submitted with the Done button or
 * keyboard action, or delivered by a local broadcast while the screen is resumed. The SMSType
 * passed to getInstance picks the path. For user verification the code is posted to the server,
 * and success returns to the login screen. For forgot password the code is compared locally with
 * the one passed in, and a match opens the change-password screen. Resend is offered only for user
 * verification, and a successful resend disables the button for 30 seconds.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.models.SMSType;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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


    @InjectView(R.id.smsCode)
    TypeFacedEditText mSmsCode;
    @InjectView(R.id.smsResend)
    TypeFacedButton mSmsResend;
    @InjectView(R.id.smsDone)
    TypeFacedButton mSmsDone;
    @InjectView(R.id.header)
    TypeFacedTextView mHeader;

    /**
     * Set only through getInstance. The click handlers and verifySMS branch on it.
     */
    SMSType smsType;

    View v;
    private ForgotPassword forgotPassword;
    /**
     * The expected code for the forgot-password path. It stays 0 when the one-argument getInstance
     * is used.
     */
    private int verificationCode;

    public static SMSVerificationFragment getInstance(SMSType _smsType) {
        SMSVerificationFragment smsVerificationFragment = new SMSVerificationFragment();
        smsVerificationFragment.smsType = _smsType;
        return smsVerificationFragment;
    }

    public static SMSVerificationFragment getInstance(SMSType _smsType, int _verificationCode, ForgotPassword _forgotPassword) {
        SMSVerificationFragment smsVerificationFragment = new SMSVerificationFragment();
        smsVerificationFragment.smsType = _smsType;
        smsVerificationFragment.verificationCode = _verificationCode;
        smsVerificationFragment.forgotPassword = _forgotPassword;
        return smsVerificationFragment;
    }

    int i = 0;

    boolean isVerifying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_smsverification, container, false);

        ButterKnife.inject(this, v);

        mSmsDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a field holding only spaces counts as missing.
                if (mSmsCode.getText().toString().trim().isEmpty()) {
                    App.Toast(getString(R.string.verification_code_missing_msg));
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
                // Either a hardware Enter key event or the keyboard's Done action triggers this.
                // Only the missing-code case returns true and consumes the action; every other
                // case returns false and leaves the default editor handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    if (mSmsCode.getText().toString().trim().isEmpty()) {
                        App.Toast(getString(R.string.verification_code_missing_msg));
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

        mHeader.setText("Please enter verification code".toUpperCase());


        mSmsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mSmsResend.isEnabled()) {
                    App.Toast(getString(R.string.wait_sms_msg));
                } else {
                    // Only user verification resends; for other types a click on an enabled button
                    // does nothing.
                    if (smsType == SMSType.UserVerfication) {
                        onResendUserVerification();
                    }
                }

            }
        });

        // The forgot-password code is checked locally against verificationCode, so no resend
        // button is offered.
        if (smsType == SMSType.ForgotPassword) {
            mSmsResend.setVisibility(View.GONE);
        }

        ButterKnife.inject(this, v);
        return v;
    }

    /**
     * Only user verification and forgot password are handled; any other type returns without
     * action.
     */
    private void verifySMS(String smsbody) {
        if (smsType == SMSType.UserVerfication) {
            onVerifyUser(smsbody);
        } else if (smsType == SMSType.ForgotPassword) {
            onVerifyForgotPassword(smsbody);
        }
    }


    private void onVerifyUser(String smsbody) {
        // The user-verify SMS template text is removed, so a full SMS body from the broadcast is
        // reduced to the code, and a bare typed code passes through unchanged.
        String verificationText = smsbody.replace(getString(R.string.sms_text_user_verify), "").trim();

        App.showProgressDialog(1, getActivity(), "Verifying User..");

        JsonObject jsonObject = new JsonObject();

        jsonObject
                .addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);

        jsonObject
                .addProperty("SMSVerificationCode", GConvert.ToInt(verificationText.trim()));

        GenUtils.Log("tag", jsonObject.toString());

        // Set before the request is sent and cleared only when the server rejects the code.
        isVerifying = true;

        Ion.with(this)
                .load(App.getBase_url() + "ValidateSMSVerificationCodeUser")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        App.showProgressDialog(0, getActivity(), getString(R.string.wait_sms_verify_msg));

                        if (e == null && result != null) {
                            // respStatus decides the outcome, and respMessage is shown as the
                            // reason on failure.
                            if (result.respStatus) {

                                InstaAlertDialog.Build()
                                        .setTitleText(getString(R.string.success_title))
                                        .setContentText(getActivity().getString(R.string.user_verified_successful_msg))
                                        .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                // The cast requires the host activity to be a
                                                // MainActivity, otherwise it throws a
                                                // ClassCastException.
                                                alertDialog.dismiss();
                                                ((MainActivity) getActivity()).replaceFragment(new LoginFragment(), new LoginFragment().getClass().getName(), true);
                                            }
                                        }).popUp(getActivity());

                            } else {
                                App.Toast(result.respMessage);
                                isVerifying = false;
                            }
                        } else
                            App.Toast(getString(R.string.error_conn));

                    }
                });
    }

    private void onResendUserVerification() {
        // Sends only the customer and company ids; the server sends the new code by SMS.
        App.showProgressDialog(1, getActivity(), getString(R.string.resend_verification_progress));

        JsonObject jsonObject = new JsonObject();

        jsonObject
                .addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
        jsonObject
                .addProperty("CompanyUno", getString(R.string.company_uno));



        GenUtils.Log("tag", jsonObject.toString());



        Ion.with(this)
                .load(App.getBase_url() + "ResendUserVerificationCode")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        App.showProgressDialog(0, getActivity(), getString(R.string.wait_sms_verify_msg));

                        if (e == null && result != null) {
                            if (result.respStatus) {

                                App.Toast(getString(R.string.sms_resend_msg));
                                // Disabled right after a successful resend; the Runnable below
                                // turns it back on.
                                mSmsResend.setEnabled(false);

                                // Ion delivers callbacks on the main thread by default, so this
                                // Handler and its Runnable use the main looper and may touch the
                                // button. The null check inside covers a view reset during the
                                // 30-second wait.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-enable resend after 30s = 30000ms
                                        if (mSmsResend != null) {
                                            mSmsResend.setEnabled(true);
                                        }
                                    }
                                }, 30000);

                            } else {
                                App.Toast(result.respMessage);

                            }
                        } else
                            App.Toast(getString(R.string.error_conn));

                    }
                });

    }


    /**
     * Checks the code locally with no network call. If verificationCode is 4821 and the text is
     * "4821", or the forgot-password template followed by 4821, vcode becomes 4821 and the
     * change-password screen opens. Any other number shows the invalid-code toast.
     */
    private void onVerifyForgotPassword(String smsbody) {

        int vcode = GConvert.ToInt(
                smsbody.replace(getString(R.string.sms_text_replace_forgot_pass), "").trim()
        );

        if (vcode == verificationCode) {
            mHeader.setText(getString(R.string.enter_newpassword_msg));
            ChangePasswordFragment changePasswordFrag = ChangePasswordFragment.getInstance(forgotPassword);
            ((MainActivity) getActivity()).replaceFragment(changePasswordFrag, changePasswordFrag.getClass().getName(), false);
        } else {
            App.Toast(getString(R.string.invalid_verification_code_msg));
        }

    }


    /**
     * Registered only between onResume and onPause. It reads the whole SMS text from the
     * "sms_code_key" extra and passes it to verifySMS, which strips the template text.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String smsbody = "";
            if (intent != null) {
                smsbody = intent.getExtras().getString("sms_code_key");
                verifySMS(smsbody);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is read from the incoming SMS once the user allows it.
        if (!GenUtils.checkPermissionsGranted(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}))
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}, 5);
        // The receiver is registered on each resume and unregistered in onPause, so codes are only
        // handled while this screen is in front.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver, new IntentFilter("ae.selriria.SMS_RECEIVE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same fields are also cleared again in onDestroy.
        ButterKnife.reset(this);
    }
}
