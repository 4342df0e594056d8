/*
 * Shows the login screen and, on creation, makes sure a GCM push registration id exists: it checks
 * Play Services, reads the stored id, and registers in the background when none is usable.
 * onCreateView binds the views and wires login, forgot-password and sign-up. The login button and
 * the password field's enter/done action both read the two text fields and call validateUser.
 * validateUser posts the username, an encrypted password and the current regid with Ion. The
 * isLoggingIn flag, set before the request and cleared in its callback, makes the login button
 * refuse a second tap while a request is pending.
 */
package ae.selriria;

import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.SMSType;
import ae.selriria.models.User;
import ae.selriria.models.UserStatus;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.Hashing;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class LoginFragment extends Fragment
{
	/**
	 * These fields are bound by ButterKnife.inject in onCreateView and nulled in onDestroyView, so
	 * they are null outside that window. They are not private so that LoginFragment$$ViewInjector
	 * in the same package can assign them.
	 */
	@InjectView(R.id.startBtn) TypeFacedButton mBtnLogin;
	@InjectView(R.id.reportBtn)	TypeFacedTextView mForgotPassword;
    @InjectView(R.id.endBtn) TypeFacedButton mSignUp;
    @InjectView(R.id.btnSubmit) EditText userEt;
	@InjectView(R.id.btn_info) EditText passEt;
	/**
	 * Last values read from the text fields by a login trigger; validateUser receives them as
	 * parameters.
	 */
	String user, pass;
	View v;
    /**
     * True only between sending the login request and its callback; checked by the login button,
     * not by the password field's editor action.
     */
    boolean isLoggingIn = false;

    /**
     * Registration using GCM
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Sender id passed to gcm.register in registerInBackground.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * GCM Stuff
     */
    GoogleCloudMessaging gcm;
    /**
     * Stays empty until a stored id is accepted or background registration succeeds, and is read
     * when the login body is built. A login sent before registration finishes, or on a device
     * without Play Services, therefore carries an empty mobilePushRegistrationId.
     */
    String regid = "";

    public static final String TAG = "Login Fragment";

	/**
	 * Takes no arguments and sets no argument bundle.
	 */
	public static LoginFragment newInstance()
	{
		LoginFragment f = new LoginFragment();
		return f;
	}

	/**
	 * getRegistrationId returns "" both when no id is stored and when the app version changed, and
	 * only then is a new registration started. If Play Services is unavailable, gcm stays null and
	 * regid stays "".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Check device for Play Services APK.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(getActivity());
			regid = getRegistrationId(getActivity());

			if (regid.isEmpty()) {
				registerInBackground();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		// inject must come before the listeners below, since the bound fields are null until then.
		v = inflater.inflate(R.layout.fragment_how_it_works, container, false);
		ButterKnife.inject(this, v);

        mBtnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While a request is pending, the tap only shows a toast and sends nothing.
                if(isLoggingIn) {
                    App.Toast(getString(R.string.login_btn_label));
                    return;
                }
                user = userEt.getText().toString();
                pass = passEt.getText().toString();
                App.hideSoftKeyBoard(getActivity());
                validateUser(user, pass);
            }
        });

		passEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This matches a hardware ENTER key event or the soft keyboard's DONE action.
				// Returning false leaves the action unconsumed, so the system's default handling
				// still runs.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					user = userEt.getText().toString();
					pass = passEt.getText().toString();
					App.hideSoftKeyBoard(getActivity());
					validateUser(user, pass);
				}
				return false;
			}
		});

        // Pre-fills the user name stored by the last successful login, which App.setUserName
        // receives in the callback.
        userEt.setText(App.getUserName());

		mForgotPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the saved password and the field before switching to
				// ForgotPasswordFragment.
				App.setPassword("", getActivity());
				passEt.setText("");
				ForgotPasswordFragment passwordFragment = new ForgotPasswordFragment();
				((MainActivity)getActivity()).replaceFragment(passwordFragment, passwordFragment.getClass().getName(), true);
			}
		});
        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the sign-up URL from the rental settings; when those settings are null, the
               // string resource is passed to redirectToURL instead.
               if(App.getRentalSettings() != null)
                   App.redirectToURL(getActivity(), App.getRentalSettings().SignUpUrl);
                else
                   App.redirectToURL(getActivity(), getString (R.string.error_occurred_msg));
            }
        });
		return v;
	}

	/**
	 * Both arguments must be non-null because trim is called on them. A value such as "  " trims
	 * to empty, so only a toast is shown. When the device is offline, the method returns without a
	 * request or a message and isLoggingIn is left unchanged.
	 */
	public void validateUser(final String user, final String pass)
	{
		if(user.trim().isEmpty() || pass.trim().isEmpty()) {
            App.Toast(getActivity().getString(R.string.choose_rental_type_msg));
			return;
		}
        if(App.isOnline(getActivity()))
        {
            JsonObject params = new JsonObject();
            params.addProperty("username", user);
            // The key comes from Hashing.GetHashKey over a string resource, and only the encrypted
            // password goes into the body.
            String encryptedPass = Hashing.Encrypt(Hashing.GetHashKey(getString(R.string.enter_coupon_code)), pass);
            params.addProperty("password", encryptedPass);
            // companyUno and languageUno are parsed from string resources with GConvert.ToInt;
            // mobileTypeUno is the fixed value 1.
            params.addProperty("companyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
            params.addProperty("mobilePushRegistrationId", regid);
            params.addProperty("mobileTypeUno", 1);
            params.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));

            // The flag is raised before the request goes out and is cleared first thing in the
            // callback, on success and on error alike.
            isLoggingIn = true;
            // the encrypted password is kept out of the log
            String loggedRequest = params.toString();
            // Every occurrence of the encrypted value in the JSON text is masked. The non-empty
            // guard matters because replacing an empty target inserts the mask between every
            // character: "ab".replace("", "***") gives "***a***b***".
            if (encryptedPass != null && !encryptedPass.isEmpty()) {
                loggedRequest = loggedRequest.replace(encryptedPass, "***");
            }
            GenUtils.Log("loginRequest", loggedRequest);
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
            // The request posts params as a JSON body to the base URL plus the endpoint name, and
            // Ion parses the response into a User.
            Ion.with(this)
                    .load(App.getBase_url() + "ValidateCustomerDriverHashed")
                    .setJsonObjectBody(params)
                    .as(User.class)
                    .setCallback(new FutureCallback<User>() {
                        @Override
                        public void onCompleted(Exception ex, User result) {
                            isLoggingIn = false;
                            // Mode 0 here pairs with mode 1 shown before the request.
                            App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));

                            // A transport error or null body gives a toast. Status false shows the
                            // server's errorMsg in a dialog. Status true stores the session.
                            if (ex == null && result != null)
                            {
                                if(result.Status) {
                                    // The session and password are stored before the status check,
                                    // so an unverified user is also marked logged in.
                                    App.setIsLogged(true);
                                    App.setUserName(user);
                                    App.setUser(result);
                                    App.setPassword(pass, getActivity());

                                    // For an unverified account, VERIFY opens SMS verification and
                                    // CANCEL only dismisses the dialog; any other status goes on
                                    // into the main menu flow.
                                    if(result.CustomerDriverStatusUno == UserStatus.Unverified.getValue())
                                    {
                                        InstaAlertDialog.Build(getActivity(), 3)
                                                .setTitleText("SORRY")
                                                .setContentText(String.format(getActivity().getString(R.string.forgot_password_verification_description), result.MobileNo))
                                                .setPositiveButtonText("VERIFY")
                                                .setCancelButtonText("CANCEL")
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
                                                        SMSVerificationFragment smsVerificationFragment = SMSVerificationFragment.getInstance(SMSType.UserVerfication);
                                                        ((MainActivity) getActivity()).replaceFragment(smsVerificationFragment, smsVerificationFragment.getTag(), false);
                                                    }
                                                })
                                                .show(getFragmentManager(), "");
                                    } else {
                                        ((MainActivity)getActivity()).mTicker.setText(App.getUser().rentalSettings.RentalMobileAppScrollMessageNotification + "");
                                        ((MainActivity)getActivity()).populateMenu(true, 0);
                                        ((MainActivity)getActivity()).moveToMenuItem(InstaMenu.Reserve.getValue());
                                        ((MainActivity) getActivity()).startUpdatingAccessRentals();
                                        // Any EventBus subscriber for MemberBalanceRefresh is told
                                        // to reload after the ticker, menu and rental updates
                                        // above.
                                        EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
                                    }
                                } else {
                                    InstaAlertDialog.Build(getActivity(), 1)
                                            .setTitleText("Error")
                                            .setContentText(result.errorMsg)
                                            .show(getFragmentManager(), "");
                                }
                            }
                            else
                                App.Toast(getString(R.string.contact_us_uno));
                        }
                    });
        }
	}

	/**
	 * Plays the R.anim.shake animation on the given field.
	 */
	private void shakeEditText(EditText et)
	{
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		et.startAnimation(shake);
	}

    @Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls the bound fields through the injector's reset; the next onCreateView binds them
		// again.
		ButterKnife.reset(this);
	}

    /**
     * Get the stored registration ID
     * @param context context used to read the current app version
     * @return stored registration id, empty string if registration ID is not stored or app version is changed
     */
    private String getRegistrationId(Context context) {
        // The id is rejected when the stored version code differs from the running one. For
        // example, an id saved under version 5 returns "" once the app runs as version 6, which
        // makes onCreate register again.
        String registrationId = App.getRegId();
        if (registrationId.isEmpty()) {
            GenUtils.Log(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the registration ID is cleared.
        int registeredVersion = App.registeredVersionCode();
        int currentVersion = App.getCurrentAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            GenUtils.Log(TAG, "App version changed.");
            return "";
        }
        GenUtils.Log(TAG, registrationId);
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID through App.
     */
    private void registerInBackground() {
        // gcm.register is a blocking network call, so it runs on an AsyncTask thread rather than
        // the main thread. On success the id is set in regid and persisted through App.setRegId.
        // On IOException only the message is logged and regid keeps its previous value.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getActivity());
                    }
                    regid = gcm.register(SENDER_ID);
                    GenUtils.Log("GCM Reg id", regid);
                    App.setRegId(regid, getActivity());
                } catch (IOException ex) {
                    GenUtils.Log("GCM register", ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A user-recoverable error shows the Play Services dialog,
        // and any other failure is only logged. Both failure cases return false, so onCreate skips
        // GCM setup.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                GenUtils.Log(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
