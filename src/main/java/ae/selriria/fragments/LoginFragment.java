/*
 * Runs the login screen, where a user signs in with username and password or through Facebook, can
 * ask for a password reset or a sign-up page, and registers the device for GCM push on creation.
 * Both sign-in paths hand the check to LoginHelper with this fragment as listener. The result
 * comes back to onSuccess, which sends an unverified mobile number to SMS verification and any
 * other user into MainActivity's reservation menu. The activity captured in onCreate is shared by
 * every handler. Widgets are injected in onCreateView and reset in onDestroyView, and Facebook's
 * reply reaches its callback only because onActivityResult forwards it.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.SMSType;
import ae.selriria.models.SocialMediaEnum;
import ae.selriria.models.User;
import ae.selriria.models.UserStatus;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.LoginHelper;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.Future;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginHelper reports results through onSuccess and onFailed, because each request is started with
 * eventOn(this).
 */
public class LoginFragment extends Fragment implements LoginHelper.LoginCompleted {

    public static final String TAG = "Login Fragment";
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    /**
     * Root of the inflated layout, kept for the view's lifetime.
     */
    View v;
    @InjectView(R.id.btnLogin)
    TypeFacedButton mBtnLogin;
    @InjectView(R.id.forgotPasswordLabel)
    TypeFacedTextView mForgotPassword;

    @InjectView(R.id.signUp)
    TypeFacedButton mSignUp;

    @InjectView(R.id.username_et)
    EditText userEt;
    @InjectView(R.id.password_et)
    EditText passEt;

    /**
     * The credentials read for the latest attempt, overwritten on each button press or Done
     * action.
     */
    String user;
    String pass;
    /**
     * The login request in flight, if any; the login button refuses a second attempt until its
     * reply has come.
     */
    Future<User> loginRequest;

    /*FACEBOOK LOGIN VARIABLES*/
    CallbackManager callbackManager;

    private LoginButton loginButton;

    /* GOOGLE PUSH NOT. VARIABLES*/
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Created in onCreate when Play Services are present, or lazily by the background
     * registration.
     */
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Empty means no usable registration is stored, either because none exists or because it was
     * made under another app version.
     */
    String regid = "";
    /**
     * Captured in onCreate, then used by every click handler, callback and dialog below, including
     * after a Facebook reply has arrived.
     */
    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK has to be initialised before onCreateView inflates the layout that
        // holds its LoginButton.
        FacebookSdk.sdkInitialize(getActivity());
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Registration is tried only when Play Services are usable, and only if no current
        // registration id is stored.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            regid = getRegistrationId(mActivity);

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services found.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, v);
        // A new CallbackManager comes with each view; onActivityResult forwards results to
        // whichever one is current.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) v.findViewById(R.id.login_button);
        // The email permission is needed because the Graph callback below reads the "email" field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
        // Setting the fragment routes the Facebook login activity's result to this fragment's
        // onActivityResult rather than to the activity.
        loginButton.setFragment(this);

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                loginResult.getAccessToken();

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Fills in the activity if onCreate ran before the fragment was
                                // attached.
                                Log.i("LoginActivity", response.toString());
                                try {
                                    if (mActivity == null)
                                        if (getActivity() != null)
                                            mActivity = getActivity();
                                    // Signs in with the profile's email, the Facebook provider
                                    // value, the access token and the Facebook id. If the response
                                    // has no "email" or "id", get throws JSONException and only
                                    // the toast below is shown.
                                    LoginHelper.start(mActivity)
                                            .eventOn(LoginFragment.this)
                                            .validateUserWithSocialSignIn(
                                                object.get("email").toString(), SocialMediaEnum.Facebook.getValue(),
                                                loginResult.getAccessToken().getToken(),
                                                object.get("id").toString(), false);

                                } catch (JSONException e) {
                                    App.Toast(mActivity.getString(R.string.internal_error));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Asks the Graph API for the fields the profile needs, email and id among them.
                parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // The Facebook error text is appended to the generic error so the user sees the
                // cause.
                App.Toast(mActivity.getString(R.string.internal_error) + "\n" + exception.getMessage());
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press while the previous request is still pending only shows a wait
                // message, so at most one button-started login runs at a time.
                if (loginRequest != null && !loginRequest.isDone()) {
                    App.Toast(getString(R.string.please_wait_label));
                } else {
                    user = userEt.getText().toString();
                    pass = passEt.getText().toString();
                    // The keyboard is hidden before the request so it does not cover the result.
                    App.hideSoftKeyBoard(mActivity);
                    loginRequest = LoginHelper.start(mActivity).eventOn(LoginFragment.this).validateUser(user, pass, true);
                }
            }
        });
        passEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // && binds tighter than ||, so this fires on an Enter key event, or on the Done
                // action even when event is null.
                if (event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    user = userEt.getText().toString();
                    pass = passEt.getText().toString();
                    App.hideSoftKeyBoard(mActivity);
                    LoginHelper.start(mActivity).eventOn(LoginFragment.this).validateUser(user, pass, true);
                }
                // Returning false lets the framework carry on with its default handling of the
                // action.
                return false;
            }
        });
        // Pre-fills the username App has stored.
        userEt.setText(App.getUserName());
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //replace password in preferences
                App.setPassword("",mActivity);
                passEt.setText("");

                //open forgot password fragment
                ForgotPasswordFragment passwordFragment = new ForgotPasswordFragment();
                ((MainActivity) mActivity).replaceFragment(passwordFragment, passwordFragment.getClass().getName(), true);

            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up page comes from the rental settings when they are loaded; otherwise
                // the built-in URL string is used.
                if (App.getRentalSettings() != null) {
                    App.redirectToURL(mActivity, App.getRentalSettings().SignUpUrl);
                } else {
                    App.redirectToURL(mActivity, getString(R.string.insta_signup_url));
                }
            }
        });
        return v;
    }

    @Override
    public void onSuccess(User user) {
        // An unverified mobile number blocks entry: the user is offered SMS verification instead
        // of the main menu. Until it is verified the account is not kept as logged in; App keeps
        // the user for the verification screen.
        if (user.CustomerDriverStatusUno == UserStatus.Unverified.getValue()) {
            // Until the mobile number is verified, the account is not kept as logged in.
            App.setIsLogged(false);
            // The alert type WARNING_TYPE is passed through to InstaAlertDialog unchanged.
            InstaAlertDialog.Build(mActivity, InstaAlertDialog.WARNING_TYPE)
                    .setTitleText("SORRY")
                    .setContentText(String.format(mActivity.getString(R.string.mobile_not_verified), user.MobileNo))
                    .setPositiveButtonText("VERIFY")
                    .setCancelButtonText("CANCEL")
                    .setCancelClickListener(
                            new InstaAlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(InstaAlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                }
                            })
                    .setPositiveClickListener(
                            new InstaAlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(InstaAlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                    SMSVerificationFragment smsVerificationFragment = SMSVerificationFragment.getInstance(SMSType.UserVerfication);
                                    ((MainActivity) mActivity).replaceFragment(smsVerificationFragment, smsVerificationFragment.getTag(), false);
                                }
                            })
                    .popUp((FragmentActivity) mActivity);
        } else {
            ((MainActivity) mActivity).mTicker.setText("" + App.getUser().rentalSettings.RentalMobileAppScrollMessageNotification);
            ((MainActivity) mActivity).populateMenu();
            ((MainActivity) mActivity).moveToMenuItem(InstaMenu.Reserve.getValue());
            ((MainActivity) mActivity).startUpdatingAccessRentals();
            // Subscribers on the default EventBus are asked to reload the member balance.
            EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
        }


    }

    @Override
    public void onFailed(User user) {
    }

    /***
     * GOOGLE PUSH NOT.
     */
    private String getRegistrationId(Context context) {
        String registrationId = App.getRegId();
        if (registrationId.isEmpty()) {
            GenUtils.Log(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, clear the registration ID
        int registeredVersion = App.registeredVersionCode();

        int currentVersion = App.getCurrentAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            GenUtils.Log(TAG, "App version changed.");
            return "";
        } else {
            GenUtils.Log(TAG, registrationId);
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously and stores
     * the registration ID.
     */
    private void registerInBackground() {
        // GCM registration blocks on the network, so it runs off the main thread.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mActivity);
                    }
                    // On success the new id is saved with App along with whatever it keeps for the
                    // version check. On IOException nothing is saved, so regid stays empty and the
                    // next onCreate tries again.
                    regid = gcm.register(SENDER_ID);
                    GenUtils.Log("GCM Reg id", regid);
                    App.setRegId(regid, mActivity);
                } catch (IOException ex) {
                    GenUtils.Log("GCM register", ex.getMessage());
                }
                return null;
            }

            // Nothing is done on the main thread once registration ends; the result is already
            // stored.
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't and the error is recoverable, display the Play Services
     * error dialog.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog lets the user install or update Play Services; its request code is
                // PLAY_SERVICES_RESOLUTION_REQUEST.
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                GenUtils.Log(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in onCreateView would never
        // get the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected widgets through the generated injector, so the fragment holds no
        // views from a destroyed layout.
        ButterKnife.reset(this);
    }


}
