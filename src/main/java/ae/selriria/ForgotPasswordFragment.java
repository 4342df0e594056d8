/*
 * Takes an email address and asks the server for a password reset. Tapping the request button, or
 * pressing Enter or Done in the field, calls requestForPassword. That method checks the field,
 * posts a JSON body to the ForgotPassword endpoint through Ion, and on a true Status passes the
 * response to SMSVerificationFragmentForgotPassword through MainActivity.replaceFragment. The
 * underlined code link instead starts SMSVerificationFragment for a result. The listeners and
 * requestForPassword depend on the ButterKnife binding done in onCreateView.
 */
package ae.selriria;

import ae.selriria.models.ForgotPassword;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ForgotPasswordFragment extends Fragment {

    @InjectView(R.id.itemDetails)
    TypeFacedEditText mForgotEmail;
    @InjectView(R.id.mainTopLayout)
    TypeFacedButton mBtnRequestForgot;
    @InjectView(R.id.topButtonLayout)
    TypeFacedTextView mAlreadyCode;
    ForgotPassword forgotPassword;
    private View v;
    int verificationCode = 0;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_drive, container, false);
        // Must run before the field access below, because mForgotEmail, mBtnRequestForgot and
        // mAlreadyCode stay null until it runs.
        ButterKnife.inject(this, v);
        // OR-ing in the underline flag adds underlining and keeps the text view's existing paint
        // flags.
        mAlreadyCode.setPaintFlags(mAlreadyCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAlreadyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is launched through an Intent, and its result comes back to this
                // fragment tagged with Constants.REQUEST_CODE_FORGOT_PASSWORD.
                Intent intent = new Intent(getActivity(), SMSVerificationFragment.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_FORGOT_PASSWORD);
            }
        });
        mBtnRequestForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestForPassword();


            }
        });
        mForgotEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on an Enter key event, or on the Done
                // action even when event is null. Returning false lets the default editor handling
                // run as well.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {

                    requestForPassword();
                }
                return false;
            }
        });
        return v;
    }

    private void requestForPassword() {
        // A blank or whitespace-only entry shows a toast and sends nothing. The value sent below
        // is the untrimmed text.
        if (mForgotEmail.getText().toString().trim().isEmpty()) {
            App.Toast(getActivity().getString(R.string.choose_payment_type_msg));
        }else {
            // When offline nothing happens at all: there is no toast and no request.
            if (App.isOnline(getActivity())) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("EmailID", mForgotEmail.getText()
                        .toString());
                // Both ids are read from string resources and converted to int through
                // GConvert.ToInt before they are sent.
                jsonObject.addProperty("companyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
                jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
                GenUtils.Log(getTag(), jsonObject.toString());
                // On every outcome, the callback calls App.showProgressDialog again with 0 before
                // doing anything else.
                App.showProgressDialog(1, getActivity(), "Please wait..");
                // The body is posted to App.getBase_url() plus "ForgotPassword", and the reply is
                // deserialized into a ForgotPassword.
                Ion.with(this)
                        .load(App.getBase_url() + "ForgotPassword")
                        .setJsonObjectBody(jsonObject)
                        .as(ForgotPassword.class)
                        .setCallback(new FutureCallback<ForgotPassword>() {
                            @Override
                            public void onCompleted(Exception e, ForgotPassword result) {
                                App.showProgressDialog(0, getActivity(), "Please wait..");
                                // A transport or parse failure and a null result get the same
                                // generic toast. A false Status instead shows the server's
                                // ErrorMessage.
                                if (e != null || result == null) {
                                    App.Toast(getString(R.string.contact_us_uno));
                                } else {
                                    if (!result.Status) {
                                        App.Toast(result.ErrorMessage);
                                    } else {
                                        // On success the code link is revealed and the response
                                        // object is handed to the verification screen. The cast
                                        // requires the host activity to be a MainActivity.
                                        mAlreadyCode.setVisibility(View.VISIBLE);
                                        SMSVerificationFragmentForgotPassword smsVerificationFragment =
                                                SMSVerificationFragmentForgotPassword.getInstance(result);

                                        ((MainActivity) getActivity()).replaceFragment(smsVerificationFragment, smsVerificationFragment.getTag(),true);
                                    }
                                }
                            }
                        });
            }
        }
    }
}
