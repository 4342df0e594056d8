/*
 * Lets a user set a new password after a forgot-password request by sending the SMS code, the new
 * password and the user id to the `SavePassword` endpoint. It can also ask the server to resend
 * the code. A submit can start in three ways: the Done button, the keyboard action on the
 * confirmation field, or a local broadcast that carries the code while the fragment is resumed.
 * Each way runs the same checks in `onVerifyVerification`. The `ForgotPassword` object given to
 * `getInstance` supplies the user id for both requests.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class SMSVerificationFragmentForgotPassword extends Fragment {

    /**
     * These view fields are filled by `ButterKnife.inject` in `onCreateView` and set back to null
     * by `ButterKnife.reset` in `onDestroyView` and `onDestroy`.
     */
    @InjectView(R.id.smsCode)
    TypeFacedEditText mSmsCode;

    @InjectView(R.id.smsResend)
    TypeFacedButton mSmsResend;

    @InjectView(R.id.smsDone)
    TypeFacedButton mSmsDone;

    @InjectView(R.id.newPassword)
    EditText mNewPassword;

    @InjectView(R.id.confirmPassword)
    EditText mConfirmPassword;

    /**
     * Root view inflated in `onCreateView` and returned to the fragment manager.
     */
    View v;
    int i = 0;
    /**
     * Assigned only by `getInstance`. When it is null, both requests fall back to user id 0.
     */
    private ForgotPassword forgotPassword;

    /**
     * Stores the object in a plain field, not in the fragment's arguments Bundle.
     */
    public static SMSVerificationFragmentForgotPassword getInstance(ForgotPassword _forgotPassword) {

        SMSVerificationFragmentForgotPassword smsVerificationFragment = new SMSVerificationFragmentForgotPassword();
        smsVerificationFragment.forgotPassword = _forgotPassword;
        return smsVerificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_smsverification_forgot_password, container, false);
        // Binding must come before the listener setup below, because the view fields are null
        // until this call.
        ButterKnife.inject(this, v);

        mSmsDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onVerifyVerification(mSmsCode.getText().toString().trim());
            }
        });
        mConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // `event` is null when the keyboard sends an editor action, so the key code is
                // only read when an event exists. Returning false lets the default handling of the
                // action continue as well.
                if(  (event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE )
                {
                    onVerifyVerification(mSmsCode.getText().toString().trim());
                }
                return false;
            }
        });

        mSmsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onResendVerification();
            }
        });
        ButterKnife.inject(this, v);
        return v;
    }

    /**
     * Set to true when the `SavePassword` request is sent, and back to false only when the server
     * rejects it.
     */
    boolean isVerifying = false;

    /**
     * Toasts the first failed check and sends nothing. The checks run in this order: both password
     * fields filled, the two fields equal, a code present, a user id known. Only when all of them
     * pass is the request posted.
     */
    private void onVerifyVerification(String code) {


        // Every occurrence of the localized SMS text resource is removed before trimming. For
        // example, the resource text followed by " 4821" becomes "4821", so a full message body
        // works as well as a bare code.
        String verificationText = code.replace(getString(R.string.sms_text_user_verify), "").trim();
        JsonObject jsonObject = new JsonObject();
        // `userId` stays 0 without a `ForgotPassword`, and the check below turns that into the
        // user-not-found toast.
        int userId = 0;
        if (forgotPassword != null) {
            userId = forgotPassword.UserId;
        }

        String pass = mNewPassword.getText().toString().trim();
        String cPass = mConfirmPassword.getText().toString().trim();

        // Both fields are compared after trimming. So "secret " and "secret" count as equal, and a
        // field holding only spaces counts as empty.
        if(!pass.isEmpty() && !cPass.isEmpty())
        {
            if(!pass.contentEquals(cPass))
            {
                App.Toast(getString(R.string.password_not_match));
            }
            else if (verificationText.isEmpty()) {
                App.Toast(getString(R.string.verification_code_missing_msg));
            }
            else if (userId == 0) {
                App.Toast(getString(R.string.user_not_found));
            }
            else {
                jsonObject.addProperty("UserId", userId);
                jsonObject.addProperty("Password",pass);
                // The code is sent as an int, so any leading zeros are not carried. For example,
                // "0482" would be sent as 482.
                jsonObject.addProperty("VerificationCode", GConvert.ToInt(verificationText.trim()));

                isVerifying = true;
                // Posts the JSON body to the base URL plus `SavePassword` and maps the reply onto
                // `Response`. The callback receives either an exception or the parsed result.
                Ion.with(this).load(App.getBase_url() + "SavePassword").setJsonObjectBody(jsonObject).as(Response.class).setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        App.showProgressDialog(0, getActivity(), getString(R.string.wait_sms_verify_msg));
                        // A parsed result with no exception means the server answered.
                        // `respStatus` then decides between success and the server's own message.
                        if (e == null && result != null) {
                            if (result.respStatus) {
                                // On success a dialog is shown. Its positive button dismisses it
                                // and replaces this screen with a new `LoginFragment`.
                                InstaAlertDialog.Build()
                                        .setTitleText(getString(R.string.success_title))
                                        .setContentText(getActivity().getString(R.string.user_verified_successful_msg))
                                        .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                                ((MainActivity) getActivity()).replaceFragment(new LoginFragment(), new LoginFragment().getClass().getName(), true);
                                            }
                                        }).popUp(getActivity());
                            } else {
                                App.Toast(result.respMessage);
                                isVerifying = false;
                            }
                        } else {
                            // Covers both a request that failed and a reply that could not be
                            // parsed into a `Response`.
                            App.Toast(getString(R.string.error_conn));
                        }
                    }
                });
            }
        }
        else
        {
            // Reached when either password field is empty after trimming, before the code or user
            // id are looked at.
            App.Toast(getActivity().getResources().getString(R.string.password_confirm_empty));
        }


    }

    /**
     * Shows a progress dialog, sends the user id and the company string resource to
     * `ResendUserVerificationCode`, then closes the dialog and toasts the outcome.
     */
    private void onResendVerification() {

        App.showProgressDialog(1, getActivity(), getString(R.string.resend_verification_progress));
        JsonObject jsonObject = new JsonObject();
        int userId = 0;
        if (forgotPassword != null) {
            userId = forgotPassword.UserId;
        }

        jsonObject.addProperty("CustomerDriverUno", userId);
        // Here the company value is sent as the raw string resource, without converting it to a
        // number.
        jsonObject.addProperty("companyUno", getString(R.string.company_uno));

        // Logs the request body under the tag "tag".
        GenUtils.Log("tag", jsonObject.toString());

        Ion.with(this).load(App.getBase_url() + "ResendUserVerificationCode").setJsonObjectBody(jsonObject).as(Response.class).setCallback(new FutureCallback<Response>() {
            @Override
            public void onCompleted(Exception e, Response result) {
                // Closes the progress dialog opened at the start of the method before the outcome
                // is reported.
                App.showProgressDialog(0, getActivity(), getString(R.string.wait_sms_verify_msg));
                if (e == null && result != null) {
                    if (result.respStatus) {
                        App.Toast(getString(R.string.sms_resend_msg));
                    } else {
                        App.Toast(result.respMessage);
                    }
                } else {
                    App.Toast(getString(R.string.error_conn));
                }
            }
        });

    }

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
        // Registered in `onResume` and unregistered in `onPause`, so codes are only handled while
        // the fragment is resumed. The action string must match the one used by whatever sends the
        // broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver, new IntentFilter("ae.selriria.SMS_RECEIVE"));

    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);
    }

    /**
     * Passes the `sms_code_key` extra to `onVerifyVerification`, so an incoming code goes through
     * the same checks. The password fields must already be filled, or the user gets the
     * empty-password toast.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                onVerifyVerification(intent.getExtras().getString("sms_code_key"));
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views when the view hierarchy goes away. `onDestroy` calls `reset` as
        // well.
        ButterKnife.reset(this);
    }
}
