/*
 * Lets a user set a new password. The user id comes from a forgot-password object when one was
 * supplied, and otherwise from the logged-in user. Submitting, either with the button or with the
 * confirm field's done or Enter action, first checks the two entries locally. It then shows a
 * progress dialog and posts the id and password as JSON to the ChangePassword endpoint. A
 * successful reply shows a success toast and logs the user out; a failure shows a connection error
 * or the server's own message.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.utils.TypeFacedButton;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ChangePasswordFragment extends Fragment {

    @InjectView(R.id.newPassword)
    EditText mNewPassword;
    @InjectView(R.id.confirmPassword)
    EditText mConfirmPassword;
    @InjectView(R.id.btnSubmit)
    TypeFacedButton btnSubmit;
    private View view;

    /**
     * Set only through getInstance; null means the change applies to the currently logged-in user.
     */
    ForgotPassword forgotPassword;

    public static ChangePasswordFragment getInstance(ForgotPassword _forgotPassword) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        changePasswordFragment.forgotPassword = _forgotPassword;

        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_changepassword, container, false);
        ButterKnife.inject(this, view);
        initEvent();
        return view;
    }

    private void initEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        mConfirmPassword
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Either a hardware Enter key event or the IME done action submits.
                        // Returning false leaves the default editor handling in place.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            onSubmit();
                        }
                        return false;
                    }
                });
    }

    public void onSubmit() {
        // Both entries are trimmed, so surrounding spaces never reach the server and an entry of
        // only spaces counts as empty.
        String pass = mNewPassword.getText().toString().trim();
        String cPass = mConfirmPassword.getText().toString().trim();
        int userId;
        // Without a forgot-password object, App.getUser() must be non-null here.
        if (forgotPassword != null)
            userId = forgotPassword.UserId;
        else
            userId = App.getUser().CustomerDriverUno;
        // Checks run in order: empty fields, then a user id of 0, then a mismatch. Only the first
        // failing check is reported.
        if (pass.isEmpty() || cPass.isEmpty()) {
            App.Toast(getActivity().getString(R.string.password_confirm_empty));
        } else if (userId == 0) {
            App.Toast(getString(R.string.user_not_found));
        } else if (!pass.contentEquals(cPass)) {
            App.Toast(getString(R.string.password_not_match));
        } else {
            // When the device is offline, nothing is sent and no message is shown.
            if (App.isOnline(getActivity())) {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("UserId", userId);
                jsonObject.addProperty("Password", pass);
                App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
                // The request body is the JSON with UserId and Password, and the reply is parsed
                // into Response.
                Ion.with(this)
                        .load(App.getBase_url() + "ChangePassword")
                        .setJsonObjectBody(jsonObject)
                        .as(Response.class)
                        .setCallback(new FutureCallback<Response>() {
                            @Override
                            public void onCompleted(Exception e, Response result) {
                                // Hides the progress dialog first, whatever the outcome.
                                App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                // Toasts and logout are skipped once the fragment has no activity.
                                if (getActivity() != null) {
                                    // An exception or a missing body counts as a connection error;
                                    // a false respStatus shows the server's respMessage instead.
                                    if (e != null || result == null)
                                        App.Toast(getString(R.string.error_conn));
                                    else if (!result.respStatus)
                                        App.Toast(result.respMessage);
                                    else {
                                        App.Toast(getString(R.string.password_chang_success));
                                        // Logs the user out only after the server accepts the
                                        // change.
                                        App.logout(getActivity());
                                    }


                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
