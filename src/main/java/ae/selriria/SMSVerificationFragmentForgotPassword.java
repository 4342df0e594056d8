/*
 * Lets a user who forgot a password set a new one by entering an SMS code together with a new
 * password and its confirmation. The ForgotPassword object given to getInstance supplies the
 * UserId. onVerifyVerification checks the inputs locally and, only if every check passes, posts
 * UserId, Password and VerificationCode to SavePassword through Ion, leading to LoginFragment on
 * success. Input comes from the done button, the confirm field's Enter or Done action, or a local
 * SMS broadcast received while resumed, and the resend button asks ResendUserVerificationCode for
 * a new code.
 */
package ae.selriria;

import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class SMSVerificationFragmentForgotPassword extends Fragment {

    @InjectView(R.id.vehicle_details)
    TypeFacedEditText mSmsCode;
    @InjectView(R.id.centerLayout)
    TypeFacedButton mSmsResend;
    @InjectView(R.id.vehicleIdLayout)
    TypeFacedButton mSmsDone;
    @InjectView(R.id.time_slot_hscroll)
    EditText mNewPassword;
    @InjectView(R.id.time_slot_view)
    EditText mConfirmPassword;
    View v;
    /**
     * Only its UserId is read. When it is null, userId stays 0, which onVerifyVerification rejects
     * before sending and onResendVerification sends unchanged.
     */
    private ForgotPassword forgotPassword;
    int i = 0;
    boolean isVerifying = false;

    /**
     * The only factory; forgotPassword must be set here, because nothing else assigns it.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Init view
        v = inflater.inflate(R.layout.fragment_report_damge_menu_dialog, container, false);
        // Binding has to come before the listeners below, because the fields they use are null
        // until then.
        ButterKnife.inject(this, v);
        mSmsDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVerifyVerification(mSmsCode.getText().toString().trim());
            }
        });

        // The action is attached to the confirm-password field, the last input, so Enter or Done
        // there submits the whole form; the listener never consumes the action.
        mConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onVerifyVerification(mSmsCode.getText().toString().trim());

                }
                return false;
            }
        });
        mSmsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResendVerification();
            }
        });

        ButterKnife.inject(this, v);
        return v;
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: blank
     * password or confirmation, mismatched passwords, blank code, then UserId 0. Example:
     * passwords "abc1" and "abc2" fail the second check, and nothing is sent even if the code is
     * valid.
     */
    private void onVerifyVerification(String code) {

        //Input Trimming
        String verificationText = code.replace(getString(R.string.rental_cancelled), "").trim();
        JsonObject jsonObject = new JsonObject();
        //Forgot Password User Credentials
        int userId = 0;
        if (forgotPassword != null)
            userId = forgotPassword.UserId;
        // Both values are trimmed before the exact, case-sensitive contentEquals check, so " abc "
        // matches "abc" and surrounding spaces are never saved.
        String pass = mNewPassword.getText().toString().trim();
        String cPass = mConfirmPassword.getText().toString().trim();
        if (pass.isEmpty() || cPass.isEmpty()) {
            App.Toast(getActivity().getResources().getString(R.string.invalid_verification_code_msg));
        } else if (!pass.contentEquals(cPass)) {
            App.Toast(getString(R.string.ios_debug_map_key));
        } else if (verificationText.isEmpty()) {
            App.Toast(getString(R.string.sign_up_label));
        } else if (userId == 0) {
            App.Toast(getString(R.string.reset_password_label));
        } else {
            // The code is sent as the int from GConvert.ToInt, after the rental_cancelled string
            // resource has been stripped from it.
            jsonObject.addProperty("UserId", userId);
            jsonObject.addProperty("Password", pass);
            jsonObject.addProperty("VerificationCode", GConvert.ToInt(verificationText.trim()));
            isVerifying = true;
            Ion.with(this)
                    .load(App.getBase_url() + "SavePassword")
                    .setJsonObjectBody(jsonObject)
                    .as(Response.class)
                    .setCallback(new FutureCallback<Response>() {
                        @Override
                        public void onCompleted(Exception e, Response response) {
                            // An exception or a null body gives a generic toast. respStatus true
                            // shows a success dialog whose confirm button opens a new
                            // LoginFragment. Otherwise respMessage is shown and isVerifying is
                            // reset.
                            App.showProgressDialog(0, getActivity(), getString(R.string.sms_sender_id));
                            if (e == null && response != null) {
                                if (response.respStatus) {
                                    InstaAlertDialog.Build().setTitleText(getString(R.string.rental_modified_successfully)).setContentText(getActivity().getString(R.string.sans_serif)).
                                            setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(InstaAlertDialog alertDialog) {
                                                    alertDialog.dismiss();
                                                    ((MainActivity) getActivity()).replaceFragment(new LoginFragment(), new LoginFragment().getClass().getName(), true);

                                                }
                                            }).show(getFragmentManager(), "");
                                } else {
                                    App.Toast(response.respMessage);
                                    isVerifying = false;
                                }

                            } else
                                App.Toast(getString(R.string.contact_us_uno));
                        }
                    });

        }

    }

    /**
     * Sends the UserId under the key CustomerDriverUno, with a company value from a string
     * resource. The button is not disabled afterwards, so each click sends a new request.
     */
    private void onResendVerification() {
        App.showProgressDialog(1, getActivity(), getString(R.string.password_chang_success));
        JsonObject jsonObject = new JsonObject();
        int userId = 0;
        if (forgotPassword != null)
            userId = forgotPassword.UserId;

        jsonObject.addProperty("CustomerDriverUno", userId);
        jsonObject.addProperty("companyUno", getString(R.string.auth_google_play_services_client_google_display_name));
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
                            } else {
                                App.Toast(response.respMessage);
                            }

                        } else
                            App.Toast(getString(R.string.contact_us_uno));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }


    /**
     * Registration here and removal in onPause keep the receiver active only while this fragment
     * is in the foreground; the two calls must stay paired.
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
     * A received code goes through the same checks as a typed one, so both password fields must
     * already be filled before it can be sent.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null)
                onVerifyVerification(intent.getExtras().getString("sms_code_key"));
        }
    };

    /**
     * Nulls the bound views together with the view hierarchy, so they must not be used after this
     * point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
