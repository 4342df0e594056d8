/*
 * Shows a Google map of rental locations with a region filter, and hands off to
 * ChooseVehicleFragment or to the activity's vehicle list when a marker's info window is tapped.
 * onCreateView inflates and binds the views, adds the child SupportMapFragment and requests the
 * map; nothing touches the map until onMapReady stores it. Regions and locations come from the
 * logged-in user's master data or, for guests, from App-wide lists that loadRegion and
 * loadRentalLocations fill from the server. plotLocations rebuilds the markers and the
 * marker-id-to-location map that the info-window listener reads.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.SplashActivity;
import ae.selriria.adapters.InstaMarkerAdapter;
import ae.selriria.adapters.RegionAdapter;
import ae.selriria.models.Location;
import ae.selriria.models.MasterData;
import ae.selriria.models.Region;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.Constants;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedToggleButton;
import ae.selriria.utils.TypefaceCache;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView can hand the map back to
 * onMapReady.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    @InjectView(R.id.currentBalance)
    Button mCurrentBalance;

    @InjectView(R.id.btnSignIn)
    Button btnSignIn;
    @InjectView(R.id.btnSignUp)
    Button btnSignUp;

    @InjectView(R.id.dropDownBtn)
    Button mDropDownBtn;

    @InjectView(R.id.sign_in_window)
    LinearLayout signInWindow;
    /**
     * Holds only the marker most recently added in plotLocations.
     */
    Marker rentalLocationMarker;
    /**
     * Null until onMapReady; each use of it in this class either checks for null or runs from that
     * callback.
     */
    GoogleMap googleMap;
    SupportMapFragment googleMapFragment;
    View view;
    @InjectView(R.id.region_spinner)
    Spinner regionSpinner;
    RegionAdapter regionAdapter;

    @InjectView(R.id.mapViewOption)
    TypeFacedToggleButton mapViewOption;
    @InjectView(R.id.trafficView)
    RelativeLayout trafficView;
    MasterData masterData = null;
    RentalAgreement rentalAgreementForModify;
    /**
     * Keyed by Marker.getId(); cleared and refilled by each plotLocations call, so an info-window
     * tap resolves to the location of the marker that was tapped.
     */
    HashMap<String, Location> locationHashMap = new HashMap<>();
    /**
     * Static, so the last tapped location is shared by every instance and outlives this fragment's
     * view.
     */
    public static Location selLocation;

    /**
     * Stores the agreement, which may be null, under "Agreement"; onCreate reads it back, so
     * instances must come from here or carry the same argument.
     */
    public static MapFragment newInstance(RentalAgreement agreement) {
        MapFragment f = new MapFragment();

        Bundle args = new Bundle();
        args.putParcelable("Agreement", agreement);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does; a null
        // agreement keeps onMapReady out of the modify flow.
        rentalAgreementForModify = getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout holds the map container and every view that ButterKnife binds on the next
        // lines.
        view = inflater.inflate(R.layout.fragment_map, container, false);
        if (App.getUser() != null) {
            masterData = App.getUser().masterData;
        }
        // Must run before any injected field is used below; it fills them from view through
        // MapFragment$$ViewInjector.
        ButterKnife.inject(this, view);

        // The child map fragment is added once; a recreated view (Back, rotation) reuses the one the
        // child manager kept. The map is only usable after onMapReady runs, so googleMap stays null
        // until then.
        googleMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (googleMapFragment == null) {
            googleMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map, googleMapFragment);
            fragmentTransaction.commit();
        }

        googleMapFragment.getMapAsync(this);

        // The same cached typeface, built from the app_font asset, is applied in bold to all three
        // buttons.
        mCurrentBalance.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)), Typeface.BOLD);
        btnSignIn.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)), Typeface.BOLD);
        btnSignUp.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)), Typeface.BOLD);


        mCurrentBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the URL from the insta_fb_url string with whatever app handles
                // ACTION_VIEW.
                String url = getString(R.string.insta_fb_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        view.findViewById(R.id.trafficView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the map-type toggle, a tap before onMapReady does nothing.
                if (googleMap != null)
                    googleMap.setTrafficEnabled(!googleMap.isTrafficEnabled());
            }
        });

        mapViewOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (googleMap != null) {
                    if (isChecked) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

        // Fetches start here only when the lists are empty; onMapReady repeats the same check, so
        // while a request is still pending a second one is sent.
        if (getRegion().isEmpty())
            loadRegion();
        if (getLocation().isEmpty())
            loadRentalLocations();


        // Runs after injection because it writes to mDropDownBtn.
        showWelcomeMessage();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Hidden while the fields are still bound; ButterKnife.reset then nulls them, which is
        // what the delayed welcome runnable and the loadRegion callback test for.
        mCurrentBalance.setVisibility(View.GONE);
        signInWindow.setVisibility(View.GONE);
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        googleMap = _googleMap;

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(true);


        setMyLocationButtonPosition();

        // Early exit for logged-in users with a location stored in App: that location is the one
        // passed on.
        if (App.isLogged())//For registered user
        {
            if (App.getSelLocation() != null) {
                // A logged-in user with a stored location goes straight to vehicle choice, added
                // to the back stack, and no markers are plotted.
                ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                return;
            } else if (rentalAgreementForModify != null) {
                {
                    // For a modify request, the agreement is passed together with the modify
                    // request code instead.
                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstanceForModify(rentalAgreementForModify, Constants.REQUEST_CODE_RENTAL_MODIFY);
                    ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                    return;
                }
            }
        }


        // Reached by guests and by logged-in users who have neither a stored location nor an
        // agreement to modify.
        if (getRegion().isEmpty())
            loadRegion();
        if (getLocation().isEmpty())
            loadRentalLocations();
        // Plots whatever is already cached; if locations are still loading, the
        // loadRentalLocations callback plots them when they arrive.
        plotLocations(getLocation());
        setRegionSpinner();

    }

    private void setMyLocationButtonPosition() {
    }

    private void setRegionSpinner() {

        // An empty list starts a fetch whose callback sets the adapter; the listener below is
        // attached in either case.
        if (!getRegion().isEmpty()) {
            // A detached fragment has no context for building the adapter.
            if (getActivity() == null)
                return;
            regionAdapter = new RegionAdapter(getActivity(), R.layout.custom_orange_spinner, getRegion());
            regionSpinner.setAdapter(regionAdapter);
        } else {
            loadRegion();
        }
        // Spinner item selection Listener
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same getRegion() list that the adapter was built from;
                // picking the region whose RegionUno is 3 keeps only locations with RegionUno 3
                // and replots them.
                List<Location> location = filterLocationsByRegion(getRegion().get(position).RegionUno);
                plotLocations(location);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * If a logged-in user's master data is missing, this restarts at the splash screen (once) and
     * gives an empty list.
     */
    private List<Region> getRegion() {
        List<Region> regions;
        // Guests use App.getRegions(), the list that loadRegion stores.
        if (App.isLogged()) {
            if (App.getUser() == null || App.getUser().masterData == null || App.getUser().masterData.regions == null) {
                if (!getActivity().isFinishing())
                    getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                // finish() runs even if the activity is already finishing, but the splash screen
                // starts only when it is not, so repeated calls start it once.
                getActivity().finish();
                return new ArrayList<>();
            }
            regions = App.getUser().masterData.regions;
        } else {
            regions = App.getRegions();
        }
        return regions;
    }

    /**
     * Logged-in users read locations from their master data (an empty list while it is missing,
     * as getRegion restarts the app). Guests read them from the App-wide cache filled by
     * loadRentalLocations.
     */
    private List<Location> getLocation() {
        if (App.isLogged() && (App.getUser() == null || App.getUser().masterData == null))
            return new ArrayList<>();
        return App.isLogged() ? App.getUser().masterData.locations :
                App.getLocations();
    }

    /**
     * Linear scan over getLocation(), read anew on each step; for locations with RegionUno 1, 2, 1
     * and selRegion 1, the result holds the first and third in their original order.
     */
    private List<Location> filterLocationsByRegion(int selRegion) {

        List<Location> result = new ArrayList<>();
        for (int i = 0; i < getLocation().size(); i++) {
            if (getLocation().get(i).RegionUno == selRegion)
                result.add(getLocation().get(i));
        }
        return result;
    }

    private void plotLocations(final List<Location> locationList) {
        // Cleared even when the map is not ready yet, so stale marker ids never survive a replot.
        locationHashMap.clear();
        if (googleMap == null)
            return;

        // Removes all previous markers, so choosing a region replaces what is shown instead of
        // adding to it.
        googleMap.clear();

        // Only the my-location layer needs fine or coarse location permission; the rental markers
        // are plotted without it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            googleMap.setMyLocationEnabled(true);
        // A null list starts a fetch whose callback calls plotLocations again with
        // App.getLocations().
        if (locationList == null) {
            loadRentalLocations();
            return;
        }

        // The camera targets the device's current location, or else the first location in the
        // list, each at zoom 14; with an empty list and no current location, the camera stays
        // where it is.
        if (App.getCurrentLocation() != null) {
            LatLng myLocation = new LatLng(App.getCurrentLocation().getLatitude(), App.getCurrentLocation().getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(myLocation)
                    .zoom(14)
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else if (locationList.size() > 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(locationList.get(0).Latitude, locationList.get(0).Longitude))
                    .zoom(14)
                    .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


        // InstaMarkerAdapter draws the info window that appears when a marker is tapped.
        googleMap.setInfoWindowAdapter(new InstaMarkerAdapter(getActivity().getLayoutInflater()));

        for (Location location : locationList) {

            rentalLocationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.Latitude, location.Longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher_naked_er))
                    .flat(false));
            rentalLocationMarker.setTitle(location.DepartmentName);
            // The marker id is the key that the info-window listener uses to find this location.
            locationHashMap.put(rentalLocationMarker.getId(), location);

            // The map holds one info-window listener, so each loop pass replaces the previous one;
            // every version resolves the tapped marker through locationHashMap.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    selLocation = locationHashMap.get(marker.getId());
                    // Logged-in: a location already stored in App takes precedence over the tapped
                    // one and clears the back stack; otherwise the tapped location is pushed onto
                    // the back stack. Guests store the tapped location in App and let MainActivity
                    // list its vehicles.
                    if (App.isLogged()) {
                        if (App.getSelLocation() != null) {
                            ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                            replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), false);
                        } else {
                            ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(selLocation, null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                            replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                        }
                    } else {
                        App.setSelLocation(selLocation);
                        ((MainActivity) getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);
                    }
                }
            });
        }
    }

    /**
     * Returns at once when detached; any exception from the transaction is logged and swallowed.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean shouldAddToBackStack) {
        if (getActivity() == null)
            return;
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (shouldAddToBackStack) {
                ft.addToBackStack(tag);
            } else {
                // Without back stack, every existing entry is popped (a null name with
                // POP_BACK_STACK_INCLUSIVE), so the new fragment becomes the root.
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            ft.replace(R.id.container, fragment, tag).commit();
        } catch (Exception e) {
            GenUtils.Log("Map replace Fragment", e.getMessage());
        }
    }

    private void loadRentalLocations() {
        JsonObject params = new JsonObject();
        // Company and language come from string resources converted with GConvert.ToInt;
        // regDeptUno is sent as 0.
        params.addProperty("companyUno", GConvert.ToInt(getString(R.string.company_uno)));
        params.addProperty("regDeptUno", 0);
        params.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));


        GenUtils.Log(App.getBase_url() + "GetRenLocations", params.toString());

        Ion.
                with(this).
                load(App.getBase_url() + "GetRenLocations").
                setJsonObjectBody(params).
                as(new TypeToken<List<Location>>() {
                }).
                setCallback(new FutureCallback<List<Location>>() {
                    @Override
                    public void onCompleted(Exception e, List<Location> result) {

                        // On failure, the dialog's Retry calls this method again and sends a new
                        // request each time; Cancel only dismisses the dialog.
                        if (e != null || result == null) {
                            InstaAlertDialog.Build(getActivity(), InstaAlertDialog.WARNING_TYPE).setTitleText("Sorry").
                                    setContentText(getString(R.string.error_conn)).setCancelButtonText("Cancel").setPositiveButtonText("Retry").
                                    setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(InstaAlertDialog AlertDialog) {
                                            loadRentalLocations();
                                        }
                                    }
                                    ).
                                    setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(InstaAlertDialog alertDialog) {
                                            alertDialog.dismiss();
                                        }
                                    })
                                    .popUp(getActivity());
                            return;
                        } else if (result != null) {

                            // Stored in App first, so getLocation() and later instances can read
                            // it, then plotted from App.getLocations().
                            App.setLocations(result);
                            plotLocations(App.getLocations());

                        }
                    }
                });
    }

    private void loadRegion() {
        JsonObject params = new JsonObject();
        params.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.company_uno)));
        params.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));

        Ion.
                with(this).
                load(App.getBase_url() + "GetRenMstRegions").
                setJsonObjectBody(params).
                as(new TypeToken<List<Region>>() {
                }).
                setCallback(new FutureCallback<List<Region>>() {
                    @Override
                    public void onCompleted(Exception e, List<Region> result) {

                        if (e != null || result == null) {
                            onError();
                            return;
                        } else if (result != null) {
                            // Saved App-wide for guests; the adapter below is built from
                            // getRegion(), which for a logged-in user reads master data rather
                            // than this result.
                            App.setRegions(result);
                            // The view may be gone (another screen on top) by the time this arrives.
                            if (getActivity() == null || regionSpinner == null)
                                return;
                            regionAdapter = new RegionAdapter(getActivity(), R.layout.custom_orange_spinner, getRegion());
                            regionSpinner.setAdapter(regionAdapter);
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onError() {
        // Needs an attached activity for both the message string and the popup.
        InstaAlertDialog.Build().setTitleText("Oops...").setContentText(getActivity().getString(R.string.error_occurred_msg))
                .popUp(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void noValidVehicles() {
        App.Toast(getString(R.string.regret_title));
    }


    private void showWelcomeMessage() {
        // Runs once per MainActivity instance: the flag set below stops later views of this
        // fragment from repeating the banner.
        if (App.isLogged() && App.getUser() != null && getActivity() != null && !((MainActivity) getActivity()).isWelcomeMessageShown) {
            mDropDownBtn.setText("  Welcome " + App.getUser().CustomerDriverName);
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A Handler created without a Looper binds to the current thread's looper;
                    // animation callbacks run on the main thread, so the runnable does too.
                    Handler handler = new Handler();
                    // 2000 ms after the slide-in ends, the banner slides out and is hidden, unless
                    // the view has been torn down in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && mDropDownBtn != null) {
                                mDropDownBtn.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_top));
                                mDropDownBtn.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The animation is attached before the view is made visible, so the banner slides in
            // from the top rather than appearing at once.
            mDropDownBtn.setAnimation(slideDown);
            mDropDownBtn.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).isWelcomeMessageShown = true;
        }

    }

}
