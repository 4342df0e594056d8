/*
 * Shows the splash screen, checks Google Play services, then after a two second delay decides
 * where the app goes next. A stored login is checked again through the login helper, and its
 * callbacks onSuccess and onFailed either open the main screen or log out. A guest instead loads
 * the rental locations and then opens the main screen. Meanwhile a timer chain swaps the splash
 * icon image each second, and the shared flag shouldAnimateIconBelow stops those swaps once an
 * error is shown. When offline, a retry dialog repeats the same decision until the device is
 * online or the user exits.
 */
package ae.selriria;

import ae.selriria.models.Location;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.User;
import ae.selriria.models.UserStatus;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.LoginHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class SplashActivity extends AppCompatActivity implements LoginHelper.LoginCompleted {
    private static final String TAG = SplashActivity.class.getName();
    /**
     * Request code passed with the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1972;
    @InjectView(R.id.splashIcons)
    ImageView mSplashIcons;
    /**
     * Milliseconds before the online and login check runs; the icon chain in animateBelowIcons
     * uses its own fixed one second steps, so changing this value does not move them.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Cleared on a connection error or a failed login so that pending icon swaps leave the image
     * alone; nothing in this class sets it back to true.
     */
    boolean shouldAnimateIconBelow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Fills mSplashIcons through the generated injector, so it must run after setContentView,
        // because the lookup searches the inflated layout.
        ButterKnife.inject(this);
        // Crash reporting starts only when logging is off, and Ion request logging only when it is
        // on, so exactly one of the two is set up.
        if (!GenUtils.shouldLog) {
            Fabric.with(this, new Crashlytics());
        }
        if (GenUtils.shouldLog)
            Ion.getDefault(this).configure().setLogging("MyLogs", Log.DEBUG);

        // If Play services are unavailable, neither the delayed check nor the icon animation is
        // scheduled, so the splash stays up with at most the resolution dialog over it.
        if (checkPlayServices()) {
            // The Handler is created on the main thread here, so the delayed runnable also runs
            // there and may touch views directly.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (App.isOnline()) {
                        if (App.isLogged()) {
                            LoginHelper.start(SplashActivity.this).eventOn(SplashActivity.this)
                                    .validateUser(App.getUserName(), App.getPassword(SplashActivity.this), false);
                        } else {
                            getRentalLocations();
                        }
                    } else {
                        // Stops the icon swaps before the dialog appears, so a later timer step
                        // does not change the image behind it.
                        shouldAnimateIconBelow = false;
                        onConnectionError();
                    }
                }
            }, SPLASH_DISPLAY_LENGTH);
            // Scheduled right after the delayed check: images 1, 2 and 3 appear at about 1, 2 and
            // 3 seconds, so the check is due at about the time the second image appears.
            animateBelowIcons();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; RETRY repeats onCreate's online and
     * login decision without the delay, and EXIT finishes the activity.
     */
    private void onConnectionError() {
        InstaAlertDialog.Build()
                .setContentText(getResources().getString(R.string.check_internet_conn_msg))
                .setTitleText(getResources().getString(R.string.error_conn))
                .setPositiveButtonText("RETRY")
                .setCanceledOnTouchOutside(false)
                .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(InstaAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        if (App.isOnline()) {
                            if (App.isLogged()) {
                                LoginHelper.start(SplashActivity.this).eventOn(SplashActivity.this)
                                        .validateUser(App.getUserName(), App.getPassword(SplashActivity.this), false);
                            } else {
                                getRentalLocations();
                            }
                        } else {
                            // Still offline, so the dialog is shown again; the user loops here
                            // until a connection exists or they choose EXIT.
                            onConnectionError();
                        }
                    }
                })
                .setNegativeButtonText("EXIT")
                .setNegativeClickListener(new InstaAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(InstaAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        SplashActivity.this.finish();
                    }
                })
                .popUp(this);
    }

    /**
     * Posts the company and language numbers, parsed from string resources, to the base URL plus
     * GetRenLocations and reads the reply as a list of locations.
     */
    private void getRentalLocations() {
        JsonObject params = new JsonObject();
        params.addProperty("companyUno", GConvert.ToInt(getString(R.string.company_uno)));
        params.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
        GenUtils.Log(App.getBase_url() + "GetRenLocations", params.toString());
        Ion.with(this)
                .load(App.getBase_url() + "GetRenLocations")
                .setJsonObjectBody(params)
                .as(new TypeToken<List<Location>>() {
                })
                .setCallback(new FutureCallback<List<Location>>() {
                    @Override
                    public void onCompleted(Exception e, List<Location> result) {
                        // No exception and a non-null list count as success even when the list is
                        // empty; any error or null list leads to the retry dialog.
                        if (e == null && result != null) {
                            if (result != null) {
                                // Sets the last image so the splash ends on it even if the timer
                                // chain has not reached that step.
                                mSplashIcons.setImageResource(R.drawable.insta_splashicons_3);
                                // The locations are stored in App before MainActivity is started,
                                // so they are already in place for the next screen.
                                App.setLocations(result);
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                SplashActivity.this.finish();
                            }
                        } else {
                            shouldAnimateIconBelow = false;
                            onConnectionError();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_splash_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three nested one second delays, each posted only after the one before it runs, so the swaps
     * happen at about 1000, 2000 and 3000 ms. Each step checks the view and the flag at its own
     * moment, so clearing the flag stops every later swap.
     */
    private void animateBelowIcons() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mSplashIcons != null && shouldAnimateIconBelow) {
                    mSplashIcons.setImageResource(R.drawable.insta_splashicons_1);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mSplashIcons != null && shouldAnimateIconBelow) {
                            mSplashIcons.setImageResource(R.drawable.insta_splashicons_2);
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (mSplashIcons != null && shouldAnimateIconBelow) {
                                    mSplashIcons.setImageResource(R.drawable.insta_splashicons_3);
                                }
                            }
                        }, 1000);
                    }
                }, 1000);
            }
        }, 1000);
    }

    @Override
    public void onSuccess(User mMember) {
        // An account whose driver status is still unverified is logged out instead of being sent
        // on; any other status posts a member balance refresh on the event bus and opens the main
        // screen.
        if (mMember.CustomerDriverStatusUno == UserStatus.Unverified.getValue()) {
            App.logout(SplashActivity.this);
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onFailed(User mMember) {
        // A refused stored login is logged out as an unverified one is, and the app starts again as a guest.
        shouldAnimateIconBelow = false;
        App.logout(SplashActivity.this);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other code returns false, and a code
     * the user can resolve also shows Google's dialog for fixing it.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
