/*
 * Asks the server to start a password reset for an email address and, on success, opens the SMS
 * verification screen. Either the button or the keyboard's Enter/Done action calls
 * requestForPassword, which validates the field, checks connectivity, posts JSON to the
 * ForgotPassword endpoint through Ion and handles the reply in a callback. A successful reply is
 * kept in forgotPassword, which onCreateView reads to show the underlined link and which that link
 * passes on to SMSVerificationFragmentForgotPassword.getInstance, exactly as the success path
 * does.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.ForgotPassword;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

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
import com.koushikdutta.ion.builder.Builders;

public class ForgotPasswordFragment extends Fragment {

    @InjectView(R.id.forgotEmail)
    TypeFacedEditText mForgotEmail;

    @InjectView(R.id.btnRequestForgot)
    TypeFacedButton mBtnRequestForgot;

    @InjectView(R.id.alreadyCode)
    TypeFacedTextView mAlreadyCode;

    private View view;
    int verificationCode = 0;
    ForgotPassword forgotPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // Must run before any view field is used below, since the fields stay null until injected.
        ButterKnife.inject(this, view);

        // OR-ing in the underline flag keeps whatever paint flags the text view already had.
        mAlreadyCode.setPaintFlags(mAlreadyCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shown once a code has been requested; it opens the code screen with that request's reply.
        if (forgotPassword != null)
            mAlreadyCode.setVisibility(View.VISIBLE);
        mAlreadyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMSVerificationFragmentForgotPassword smsVerificationFragment = SMSVerificationFragmentForgotPassword.getInstance(forgotPassword);
                ((MainActivity) getActivity()).replaceFragment(smsVerificationFragment, smsVerificationFragment.getTag(), true);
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
                // A hardware Enter key event or the soft keyboard's Done action both submit;
                // returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    requestForPassword();
                }
                return false;
            }
        });


        return view;
    }


    /**
     * request for password.
     */
    private void requestForPassword() {
        // The emptiness check trims, so a field of only spaces counts as blank, but the request
        // below sends the text as typed, spaces included.
        if (mForgotEmail.getText().toString().trim().isEmpty()) {
            App.Toast(getActivity().getString(R.string.email_missing_msg));
        } else if (App.isOnline(getActivity())) {
            JsonObject jo = new JsonObject();
            jo.addProperty("EmailID", mForgotEmail.getText().toString());
            // Company and language numbers live in string resources and are converted with
            // GConvert.ToInt so they go out as JSON numbers.
            jo.addProperty("companyUno", GConvert.ToInt(getString(R.string.company_uno)));
            jo.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
            GenUtils.Log(getTag(), jo.toString());

            // Called with 1 here and with 0 at the start of the callback, so each request opens
            // the progress dialog and closes it when the reply or failure arrives.
            App.showProgressDialog(1,getActivity(), "Please wait..");
            // Ion posts jo as the JSON body to the base URL plus "ForgotPassword" and parses the
            // reply into a ForgotPassword; onCompleted then gets either an exception or the parsed
            // result.
            Ion.with(this).load(App.getBase_url() + "ForgotPassword").setJsonObjectBody(jo).as(ForgotPassword.class)
                    .setCallback(new FutureCallback<ForgotPassword>() {
                        @Override
                        public void onCompleted(Exception e, ForgotPassword result) {
                            App.showProgressDialog(0,getActivity(), "Please wait..");
                            // An error or a missing result is a connection failure.
                            if (e != null || result == null) {
                                App.Toast(getString(R.string.error_conn));
                            } else {
                                // A reply that arrives but reports Status false carries the
                                // server's own ErrorMessage, which is shown to the user unchanged.
                                if (!result.Status) {
                                    App.Toast(result.ErrorMessage);
                                } else {
                                    // The reply is kept, so the "already have a code" link
                                    // shows if the user comes back to this screen.
                                    forgotPassword = result;

                                    SMSVerificationFragmentForgotPassword smsVerificationFragment = SMSVerificationFragmentForgotPassword.getInstance(result);

                                    ((MainActivity) getActivity()).replaceFragment(smsVerificationFragment, smsVerificationFragment.getTag(), true);

                                }
                            }
                        }
                    });
        }
    }
}
