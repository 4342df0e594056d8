/*
 * Sets a new password for a user by posting it to the ChangePassword endpoint. The user id comes
 * from the ForgotPassword passed to getInstance, or otherwise from the logged-in user.
 * onCreateView binds the views and wires the submit button and the confirm field's Done or Enter
 * action to onSubmit. onSubmit validates the input, sends the request and handles the reply in a
 * callback. A successful reply shows a message and logs the user out.
 */
package ae.selriria;

import ae.selriria.models.ForgotPassword;
import ae.selriria.models.Response;
import ae.selriria.utils.GenUtils;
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

    @InjectView(R.id.com_facebook_fragment_container)
    TypeFacedButton btnSubmit;
    @InjectView(R.id.time_slot_view)
    EditText mConfirmPassword;
    @InjectView(R.id.time_slot_hscroll)
    EditText mNewPassword;
    ForgotPassword forgotPassword;
    private View view;

    /**
     * The ForgotPassword is kept in a plain field, not in the arguments Bundle. A fragment rebuilt
     * by the system through the no-arg constructor therefore has it null and falls back to the
     * logged-in user.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_access, container, false);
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
        mConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so both an Enter key event and the Done
                // action submit. Returning false lets the editor's default handling continue.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onSubmit();
                }
                return false;
            }
        });
    }

    public void onSubmit() {
        // Both inputs are trimmed, so a password of only spaces counts as empty.
        String pass = mNewPassword.getText().toString().trim();
        String cPass = mConfirmPassword.getText().toString().trim();
        int userId;
        if (forgotPassword != null) userId = forgotPassword.UserId;
        else userId = App.getUser().CustomerDriverUno;

        // Checks run in order: both fields filled, then a non-zero user id, then matching
        // passwords, then connectivity. Each failed check shows its own toast.
        if (!pass.isEmpty() && !cPass.isEmpty()) {
            if (userId == 0) App.Toast(getString(R.string.reset_password_label));
            else if (!pass.contentEquals(cPass))
                App.Toast(getString(R.string.ios_debug_map_key));
            else {
                if (App.isOnline(getActivity())) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("UserId", userId);
                    jsonObject.addProperty("Password", pass);

                    // This call with 1 is paired with the call with 0 at the start of the
                    // callback, around the request.
                    App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
                    GenUtils.Log("Tag", "ChangePassword UserId: " + userId);
                    Ion.with(this)
                            .load(App.getBase_url() + "ChangePassword")
                            .setJsonObjectBody(jsonObject)
                            .as(Response.class)
                            .setCallback(new FutureCallback<Response>() {
                                @Override
                                public void onCompleted(Exception e, Response result) {
                                    // The dialog call happens before the activity check, so it
                                    // runs even when the fragment is detached.
                                    App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                                    if (getActivity() != null) {
                                        if (e == null || result != null) {
                                            // respStatus true means the change succeeded: a
                                            // confirmation toast, then logout. Otherwise the
                                            // server's respMessage is shown.
                                            if (result.respStatus) {
                                                App.Toast(getString(R.string.internal_error));
                                                App.logout(getActivity());
                                            } else App.Toast(result.respMessage);
                                        } else
                                            App.Toast(getString(R.string.contact_us_uno));
                                    }
                                }
                            });
                }
            }
        } else
            App.Toast(getActivity().getString(R.string.invalid_verification_code_msg));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
