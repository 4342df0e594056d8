/*
 * Runs the main screen of a rental app: a cover-flow menu whose selection swaps fragments into the
 * container, a membership balance button, a scrolling news ticker and location tracking. onCreate
 * builds the menu and asks for location permission. onStart registers with EventBus and connects
 * the Google API client, whose onConnected starts location updates. onResume starts a loop that
 * repeats every minute: it fetches access rentals, revalidates the login and refreshes the balance
 * and news; the login results come back through onSuccess and onFailed. onPause stops both the
 * updates and the loop, and onStop unregisters. Fragments and events share the rental fields held
 * here.
 */
package ae.selriria;

import ae.selriria.adapters.CoverFlowSAdapter;
import ae.selriria.dialogs.IButtonDialogFragment;
import ae.selriria.dialogs.allVehiclesDialogFragment;
import ae.selriria.fragments.AccessFragment;
import ae.selriria.fragments.DriveFragment;
import ae.selriria.fragments.InstaPopupFragment;
import ae.selriria.fragments.LoginFragment;
import ae.selriria.fragments.MapFragment;
import ae.selriria.fragments.MyAccountFragment;
import ae.selriria.fragments.TopUpFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.RentalSettings;
import ae.selriria.models.User;
import ae.selriria.models.UserStatus;
import ae.selriria.utils.Constants;
import ae.selriria.utils.CoverFlow;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.LoginHelper;
import ae.selriria.utils.MenuModel;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the listener for menu selection, for the API client's connection, for
 * location fixes and for login results.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LoginHelper.LoginCompleted {

    @InjectView(R.id.ticker)
    public TypeFacedTextView mTicker;
    /**
     * Delay in milliseconds between runs of accessRentalRunnable; 60000 is one minute.
     */
    private static final long TOKEN_REFRESH_TIME = 60000;
    CoverFlowSAdapter coverFlowSAdapter;
    @InjectView(R.id.btnAmount)
    TypeFacedButton mBtnAmount;
    public int myAccountChosenItem = 0;
    /**
     * Static, so it is shared by all instances. It is written by startLocationUpdates and
     * onLocationChanged and stays null until the first fix.
     */
    public static Location mCurrentLocation;
    @InjectView(R.id.btnTopUpAccount)
    TypeFacedButton mBtnTopUpAccount;
    @InjectView(R.id.menuCoverFlow)
    CoverFlow menuCoverFlow;
    @InjectView(R.id.selectedMenuTitle)
    TypeFacedTextView mSelectedMenuTitle;
    @InjectView(R.id.scrollArrowL)
    ImageView mScrollArrowL;
    @InjectView(R.id.scrollArrowR)
    ImageView mScrollArrowR;
    private InstaPopupFragment instaPopupFragment;
    /**
     * Replaced as a whole by each successful getAccessRentals response.
     */
    public List<RentalAgreement> rentalAgreements = new ArrayList();
    /**
     * Holds the first agreement in the latest response with CanIncludeInDrive set, or null when
     * there is none.
     */
    public RentalAgreement driveRentalAgreement = null;
    /**
     * Set by a RentalModify event and consumed once by the Reserve case of switchFragments.
     */
    public RentalAgreement rentalAgreementForModify = null;
    GoogleApiClient googleApiClient;
    public boolean isWelcomeMessageShown = false;
    public boolean isFirstTime = true;
    /**
     * The list the adapter holds. populateMenu refills it in place, so the adapter keeps the same
     * list reference.
     */
    List<MenuModel> menuItems = new ArrayList<>();
    List<MenuModel> tempMenuItems = new ArrayList<>();
    /**
     * Starts at -1, which matches no menu position, so every selection passes the check in
     * onItemSelected while it has that value.
     */
    int selectedMenuItem = -1;
    private static String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String TAG = MainActivity.class.getName();
    /**
     * One-shot flag that onResume reads and resets before posting a balance refresh.
     */
    boolean shouldRefreshMemberShipBalance = false;
    @InjectView(R.id.mBalanceLayout)
    LinearLayout mBalanceLayout;
    /**
     * Created along with the activity. Posting to it schedules the refresh runnable, and removing
     * callbacks from it stops the loop.
     */
    Handler accessRentalHandler = new Handler();
    LocationRequest mLocationRequest;


    /**
     * setContentView must come before ButterKnife.inject, because inject looks the views up in the
     * layout. The notification extra is stored before the user check, so it is kept even when the
     * activity finishes at once. When checkUserNull returns true, all setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        storeNotificationMessage();
        if (!checkUserNull()) {
            populateMenu();
            menuCoverFlow.setUnselectedAlpha(0.1f);
            menuCoverFlow.setScaleDownGravity(0.5f);
            menuCoverFlow.setMaxRotation(0);
            menuCoverFlow.setReflectionEnabled(false);
            // Converts 40 dp to pixels; at a density of 2.0 this gives 80 px between menu items.
            int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            menuCoverFlow.setSpacing(spacingInPixels);
            menuCoverFlow.setOnItemSelectedListener(this);
            mTicker.setText(App.getLatestNews());

            // With permission already granted, the client is built here. Otherwise
            // onRequestPermissionsResult builds it once the user allows it.
            if (checkLocationPermissionGranted()) {
                locationInitialization();
            } else {
                requestLocationPermission();
            }
            getMembershipBalance();
            getLatestNewsUpdate();

            mBtnTopUpAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replaceFragment(new TopUpFragment(), "", true);
                }
            });

            // Selecting Reserve fires onItemSelected, which shows that item's fragment as the
            // starting screen.
            moveToMenuItem(InstaMenu.Reserve.getValue());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with a "msg" extra shows it.
        if (intent.hasExtra("msg"))
            showAlertMessage(intent.getStringExtra("msg"), 0);
    }


    /**
     * Passes both the fine and the coarse permission to GenUtils.checkPermissionsGranted.
     */
    boolean checkLocationPermissionGranted() {
        return GenUtils.checkPermissionsGranted(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * Builds the client without connecting it; onStart or onRequestPermissionsResult connects it.
     * The request asks for high accuracy with intervals of 5 ms and 1 ms.
     */
    private void locationInitialization() {
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(1);
    }

    /**
     * Registration must come before any event can be delivered; it is paired with unregister in
     * onStop. googleApiClient is null when permission was missing at creation and has not been
     * granted since.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (checkLocationPermissionGranted() && googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    /**
     * Positions follow the order that populateMenu builds: login or account, reserve, access,
     * drive. Access and Drive are replaced only for a logged-in user; otherwise the current
     * fragment stays while the title still changes. The tag is the position as a string, for
     * example "1".
     */
    private void switchFragments(AdapterView<?> parent, int position, Object object) {
        switch (position) {
            case 0:
                if (App.isLogged()) {
                    replaceFragment(MyAccountFragment.newInstance(), position + "", false);
                } else {
                    replaceFragment(LoginFragment.newInstance(), position + "", false);
                }
                break;
            case 1:
                replaceFragment(MapFragment.newInstance(rentalAgreementForModify), position + "", false);
                // Cleared so that later Reserve selections open the map without an agreement.
                rentalAgreementForModify = null;
                break;
            case 2:
                if (App.isLogged()) {
                    replaceFragment(AccessFragment.newInstance(), position + "", false);
                }
                break;
            case 3:
                if (App.isLogged()) {
                    replaceFragment(DriveFragment.newInstance(), position + "", false);
                }
                break;
            default:
                break;
        }
        mSelectedMenuTitle.setText(((MenuModel) parent.getItemAtPosition(position)).title);
        // With four items, positions 1 and 2 show both arrows. Position 0 hides only the left
        // arrow, and position 3 hides only the right one, leaving the other arrow as it was.
        if (position > 0 && position < menuItems.size() - 1) {
            mScrollArrowL.setVisibility(View.VISIBLE);
            mScrollArrowR.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            mScrollArrowL.setVisibility(View.INVISIBLE);
        } else if (position == menuItems.size() - 1) {
            mScrollArrowR.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing while App.lockScroll is set. true adds the transaction to the back stack under
     * the tag. false first pops the whole back stack, so the new fragment becomes the root.
     * executePendingTransactions makes the replace take effect before the method returns.
     * Exceptions, such as an IllegalStateException from a commit after state is saved, are printed
     * and swallowed.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean shouldAddToBackStack) {
        if(!App.lockScroll) {

            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if(shouldAddToBackStack) {
                    ft.addToBackStack(tag);
                } else {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                ft.replace(R.id.container, fragment, tag).commit();
                //need this to execute pending transactions
                getSupportFragmentManager().executePendingTransactions();


            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The first item depends on login state, and for a logged-in user it carries the unread
     * notification count. The adapter is created on the first call only; later calls notify it and
     * redraw the cover flow. The dimension value is passed to applyDimension as a dip amount.
     */
    public void populateMenu() {
        tempMenuItems.clear();

        if (!App.isLogged()) {
            tempMenuItems.add(new MenuModel(R.drawable.selector_menuitem_login, "SIGNUP / LOGIN", false, 0));
        } else {
            tempMenuItems.add(new MenuModel(R.drawable.selector_menuitem_login, "MY ACCOUNT", false, App.getUnreadNotification()));
        }

        tempMenuItems.add(new MenuModel(R.drawable.selector_menuitem_reserve, "RESERVE", false, 0));
        tempMenuItems.add(new MenuModel(R.drawable.selector_menuitem_access, "ACCESS", false, 0));
        tempMenuItems.add(new MenuModel(R.drawable.selector_menuitem_drive, "DRIVE", false, 0));

        menuItems.clear();
        menuItems.addAll(tempMenuItems);

        if (coverFlowSAdapter == null) {

            coverFlowSAdapter = new CoverFlowSAdapter(this, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.main_layout_menu_icon_size), getResources().getDisplayMetrics()), menuItems);
            menuCoverFlow.setAdapter(coverFlowSAdapter);

        } else {
            coverFlowSAdapter.notifyDataSetChanged();
            menuCoverFlow.invalidate();
        }
    }

    /**
     * Animated selection. The selection listener then calls onItemSelected, which is what swaps
     * the fragment.
     */
    public void moveToMenuItem(int position) {
        menuCoverFlow.setSelection(position, true);
    }

    /**
     * switchFragments runs 100 ms later on a new Handler, using the parent and position captured
     * here.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

        if (selectedMenuItem != position) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFragments(parent, position, null);
                }
            }, 100);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    /**
     * Greenrobot EventBus calls this method by name on the main thread. RentalModify stores the
     * agreement before selecting Reserve, so the Map case receives it. Message types not listed
     * here are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.RentalModify.getValue()) {
            rentalAgreementForModify = messageEvent.rentalAgreement;
            moveToMenuItem(InstaMenu.Reserve.getValue());
        } else if (messageEvent.messageType == MessageType.AccessRentalAgreementRefresh.getValue()) {
            startUpdatingAccessRentals();
            getMembershipBalance();
        } else if (messageEvent.messageType == MessageType.MemberBalanceRefresh.getValue()) {
            getMembershipBalance();
            showBalanceLayout();
        } else if (messageEvent.messageType == MessageType.AlertMessage.getValue()) {
            showAlertMessage(messageEvent.stringValue, messageEvent.intValue);
        }
    }

    /**
     * Posts the company and language ids as integers to GetRentalSettings. A non-null result sets
     * the ticker text, caches it in App and stores the settings. setSelected(true) lets a marquee
     * TextView start scrolling. On an error or a null result, the ticker keeps its text.
     */
    public void getLatestNewsUpdate() {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyUno", GConvert.ToInt(getString(R.string.company_uno)));
        jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
        GenUtils.Log(TAG, jsonObject.toString());
        Ion.with(this).load(App.getBase_url() + "GetRentalSettings").setJsonObjectBody(jsonObject).as(RentalSettings.class).setCallback(new FutureCallback<RentalSettings>() {
            @Override
            public void onCompleted(Exception e, RentalSettings result) {
                // showProgressDialog is called with 0 on every completion, before the error check.
                App.showProgressDialog(0, MainActivity.this, "");
                if (e == null) {
                    if (result != null) {

                        mTicker.setText(result.RentalMobileAppScrollMessageNotification);
                        App.setLatestNews(result.RentalMobileAppScrollMessageNotification);
                        mTicker.setSelected(true);
                        App.setRentalSettings(result);
                    }
                }
            }
        });

    }

    /**
     * INVISIBLE, unlike GONE, keeps the layout's space, so the screen does not shift when the user
     * logs out.
     */
    private void showBalanceLayout() {
        if (App.isLogged()) {
            mBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            mBalanceLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any earlier popup is dismissed first, so at most one popup from here is visible. The message
     * text doubles as the fragment tag.
     */
    private void showAlertMessage(final String message, final int who) {
        if (instaPopupFragment != null) {
            instaPopupFragment.dismiss();
        }
        instaPopupFragment = InstaPopupFragment.getInstance(message, who);
        instaPopupFragment.show(getSupportFragmentManager(), message);
    }

    /**
     * Makes no request. It only redisplays the balance cached on App's user, and only when logged
     * in, online and the user exists.
     */
    public void getMembershipBalance() {
        if (App.isLogged()) {
            if (App.isOnline()) {
                if (App.getUser() != null) {
                    setUserBalance();
                }
            }
        }
    }

    /**
     * Whole amounts are shown without decimals: 150.0 becomes "AED 150", while 150.5 stays "AED
     * 150.5".
     */
    public void setUserBalance() {
        if (App.getUser() != null) {
            double Amount = App.getUser().membershipBalance.DisplayAmount;
            if (Amount % 1 == 0) {
                mBtnAmount.setText("AED " + (int) Amount);
            } else {
                mBtnAmount.setText("AED " + Amount);
            }
        }
    }

    /**
     * Called from both onConnected and onResume. Updates start only when permission is granted and
     * the client is connected, so whichever of the two comes later starts them. The last known
     * location is read at once; it can be null, and setLocationInfo ignores a null.
     */
    private void startLocationUpdates() {
        if (checkLocationPermissionGranted()) {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    setLocationInfo(mCurrentLocation);
                }
            }
        }
    }

    /**
     * A null location is ignored, so App keeps its previous location.
     */
    public void setLocationInfo(Location location) {
        if (location != null) {
            App.setCurrentLocation(location);
        }
    }

    /**
     * Mirrors the conditions in startLocationUpdates. With no permission or no connection, nothing
     * is removed.
     */
    private void stopLocationUpdates() {
        if (checkLocationPermissionGranted()) {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }
    }

    /**
     * startUpdatingAccessRentals runs one refresh at once. Because onStart registered this
     * activity earlier, the MemberBalanceRefresh event posted here also reaches onEventMainThread,
     * which calls getMembershipBalance and showBalanceLayout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed();
        showNotificationMessage();
        startUpdatingAccessRentals();
        if (App.isLogged()) {
            checkUserNull();
            if (shouldRefreshMemberShipBalance) {
                shouldRefreshMemberShipBalance = false;
                EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
            }
        }
        showBalanceLayout();
        startLocationUpdates();
    }

    /**
     * Reads the extra from the launching intent only. Intents that arrive through onNewIntent are
     * not checked here.
     */
    private void storeNotificationMessage() {
        if (getIntent().hasExtra("showNotificationDialog")) {
            App.setRetainedNotificationMessage(getIntent().getStringExtra("showNotificationDialog"));
        }
    }

    /**
     * The message is toasted once and then reset to an empty string, so later resumes do not
     * repeat it.
     */
    private void showNotificationMessage() {
        if (!App.getRetainedNotificationMessage().isEmpty()) {
            App.Toast(App.getRetainedNotificationMessage());
            App.setRetainedNotificationMessage("");
        }
    }

    /**
     * Returns true when the user object is missing and the activity has
     * been finished.
     */
    private boolean checkUserNull() {
        boolean isUserMissing = false;
        if (App.isLogged()) {
            if (App.getUser() == null) {
                // A session with no user object restarts from SplashActivity, and this activity
                // finishes.
                startActivity(new Intent(MainActivity.this, SplashActivity.class));
                finish();
                isUserMissing = true;
            }
        }
        return isUserMissing;
    }

    /**
     * Updates and the refresh loop are stopped before super.onPause, so neither runs while the
     * activity is in the background.
     */
    @Override
    protected void onPause() {
        App.activityPaused();
        stopLocationUpdates();
        stopUpdatingAccessRentals();
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Both the static field and App receive each new fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        setLocationInfo(location);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    // Periodically refreshes rentals, user validation, balance and news, then reschedules itself
    Runnable accessRentalRunnable = new Runnable() {
        @Override
        public void run() {
            // The rental fetch, login revalidation and balance refresh run only while logged in;
            // the news fetch runs either way. validateUser reports back through the
            // LoginHelper.LoginCompleted callbacks of the activity passed to eventOn. Each run
            // reposts itself after TOKEN_REFRESH_TIME, so the loop continues until
            // stopUpdatingAccessRentals removes it.
            if (App.isLogged()) {
                getAccessRentals();
                LoginHelper.start(MainActivity.this).eventOn(MainActivity.this).validateUser(App.getUserName(), App.getPassword(MainActivity.this), false);
                getMembershipBalance();
            }
            getLatestNewsUpdate();
            accessRentalHandler.postDelayed(accessRentalRunnable, TOKEN_REFRESH_TIME);
        }
    };

    /**
     * Removing the pending run first means that repeated calls keep a single loop instead of
     * stacking several. The first pass runs synchronously on the calling thread.
     */
    public void startUpdatingAccessRentals() {
        stopUpdatingAccessRentals();
        accessRentalRunnable.run();
    }

    void stopUpdatingAccessRentals() {
        accessRentalHandler.removeCallbacks(accessRentalRunnable);
    }

    /**
     * Posts the customer driver number, the company id as a string and the language id as an
     * integer to GetAccessRentalAgreements. Nothing is sent while offline, logged out or without a
     * user. On an error or a null result, all state is left unchanged.
     */
    private void getAccessRentals() {
        if (App.isOnline(this)) {
            if (App.isLogged()) {
                if (App.getUser() != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
                    jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
                    jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
                    GenUtils.Log(TAG, jsonObject.toString());
                    Ion.with(this)
                            .load(App.getBase_url() + "GetAccessRentalAgreements")
                            .setJsonObjectBody(jsonObject)
                            .as(new TypeToken<List<RentalAgreement>>() {
                            }).setCallback(new FutureCallback<List<RentalAgreement>>() {
                        @Override
                        public void onCompleted(Exception e, List<RentalAgreement> result) {
                            App.showProgressDialog(0, MainActivity.this, null);
                            if (e == null) {
                                if (result != null) {
                                    if (result.size() == 0) {
                                        driveRentalAgreement = null;
                                    }
                                    // Listeners of the AccessRentalAgreement events posted below
                                    // read this new list.
                                    rentalAgreements = result;
                                    // The loop walks over this copy of the result.
                                    List<RentalAgreement> localRentalAgreement = new ArrayList<>();
                                    localRentalAgreement.addAll(result);
                                    EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreement.getValue(), "", 0));
                                    RentalAgreement driveAgreement = null;
                                    // The first match wins. For agreements A (not drivable), B and
                                    // C (both drivable), B becomes driveRentalAgreement and is
                                    // posted with DriveRentalAgreement.
                                    for (int i = 0; i < localRentalAgreement.size(); i++) {
                                        if (localRentalAgreement.get(i).CanIncludeInDrive) {
                                            driveAgreement = localRentalAgreement.get(i);
                                            driveRentalAgreement = localRentalAgreement.get(i);
                                            EventBus.getDefault().post(new MessageEvent(MessageType.DriveRentalAgreement.getValue(), localRentalAgreement.get(i)));
                                            break;
                                        }
                                    }

                                    // Covers both an empty list and a list with no drivable
                                    // agreement: the field is cleared, and
                                    // DriveRentalAgreementClear is posted.
                                    if (driveAgreement == null) {
                                        driveRentalAgreement = null;
                                        EventBus.getDefault().post(new MessageEvent(MessageType.DriveRentalAgreementClear.getValue()));
                                    }
                                    EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreement.getValue(), "", 0));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The callbacks are unregistered before disconnecting, so onConnected is not called on a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Sends the company and language ids as strings with an integer regDeptUno to GetRenLocations.
     * The progress dialog is shown with 1 before the request and called with 0 on completion. The
     * IButton dialog opens only for a non-empty array; an error, null or empty result shows
     * nothing further. Offline, no request is made.
     */
    public void getIButtonData(final int regDeptUno) {
        if (App.isOnline(this)) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("companyUno", getString(R.string.company_uno));
            jsonObject.addProperty("regDeptUno", regDeptUno);
            jsonObject.addProperty("languageUno", getString(R.string.language_uno));
            GenUtils.Log(App.getBase_url() + "GetRenLocations", jsonObject.toString());
            App.showProgressDialog(1, this, null);
            Ion.with(this)
                    .load(App.getBase_url() + "GetRenLocations")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<ae.selriria.models.Location[]>() {
                    })
                    .setCallback(new FutureCallback<ae.selriria.models.Location[]>() {
                        @Override
                        public void onCompleted(Exception e, ae.selriria.models.Location[] result) {
                            if (this != null) {
                                App.showProgressDialog(0, MainActivity.this, null);
                                if (e == null) {
                                    if (result != null) {
                                        if (result.length != 0) {
                                            IButtonDialogFragment dialogFragment = IButtonDialogFragment.getInstance(result);
                                            dialogFragment.show(getSupportFragmentManager(), "");
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unlike getIButtonData, this runs without an online check. Any error or null array shows the
     * connection-error toast.
     */
    public void showAllVehicle(int regDeptUno, final String departmentName) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RegDeptUno", regDeptUno);
        jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
        jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
        GenUtils.Log(App.getBase_url() + "GetRenVehicleForLocation", jsonObject.toString());
        App.showProgressDialog(1, this, getString(R.string.please_wait_label));
        Ion.with(this)
                .load(App.getBase_url() + "GetRenVehicleForLocation")
                .setJsonObjectBody(jsonObject)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {

                    @Override
                    public void onCompleted(Exception e, JsonArray jsonResult) {
                        App.showProgressDialog(0, MainActivity.this, getString(R.string.please_wait_label));
                        if (e == null && jsonResult != null) {
                            List<FreeVehicle> vehicleList = new ArrayList<>();
                            // This Gson instance reads only the FreeVehicle fields marked with
                            // @Expose; all other fields keep their defaults.
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            Type collectionType = new TypeToken<List<FreeVehicle>>() {
                            }.getType();
                            vehicleList = gson.fromJson(jsonResult, collectionType);
                            allVehiclesDialogFragment allVehiclesFrg = allVehiclesDialogFragment.getInstance(vehicleList, departmentName);
                            allVehiclesFrg.show(getSupportFragmentManager(), "");

                        } else {
                            App.Toast(getString(R.string.error_conn));
                        }

                    }
                });
    }

    /**
     * Asks for the location permission, also when a rationale is due after an earlier refusal.
     */
    void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                PERMISSION_LOCATION,
                Constants.REQUEST_LOCATION_PERMISSION);
    }

    /**
     * A location grant builds the client and connects it, after which onConnected starts the
     * updates. A call grant places the support call right away. A storage grant is broadcast as an
     * event for whoever asked for it. Denied requests and other request codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1: location, 2: phone call, 4: external storage
        if (requestCode == Constants.REQUEST_LOCATION_PERMISSION) {
            if (GenUtils.verifyPermissions(grantResults)){
                locationInitialization();
                if (googleApiClient != null && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
        } else if (requestCode == Constants.REQUEST_CALL_PERMISSION) {
            if (GenUtils.verifyPermissions(grantResults)){
                callInstaSupport();
            }
        } else if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_PERMISSION) {
            if (GenUtils.verifyPermissions(grantResults)){
                EventBus.getDefault().post(new MessageEvent(MessageType.ExternalStoragePermissionGranted.getValue()));
            }
        }
    }

    /**
     * The call is placed only when CALL_PHONE is already granted; otherwise nothing happens, and
     * no permission is requested here.
     */
    public void callInstaSupport() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    /**
     * An unverified account is logged out. Otherwise the user is stored, and the menu is rebuilt
     * when there are unread notifications so that the account item's count updates. Listeners are
     * then told to refresh their unread counts, and the balance is redisplayed.
     */
    @Override
    public void onSuccess(User user) {
        if (user.CustomerDriverStatusUno == UserStatus.Unverified.getValue()){
            App.logout(this);
        }else{
            App.setUser(user);
            if(App.getUser().UnReadNotification > 0){
                populateMenu();
            }
            EventBus.getDefault().post(new MessageEvent(MessageType.UnReadNotificationRefresh.getValue(), "", 0));
            getMembershipBalance();
        }
    }

    /**
     * Any failed revalidation logs the user out.
     */
    @Override
    public void onFailed(User user) {
        App.logout(this);
    }



}
