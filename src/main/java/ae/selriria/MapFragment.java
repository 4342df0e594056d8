/*
 * Shows a Google map in a child SupportMapFragment, draws one marker per rental location and turns
 * a tap on a marker's info window into navigation to ChooseVehicleFragment or to MainActivity's
 * vehicle list. getRegion and getLocation choose the data source by login state. When either list
 * is empty, loadRegion or loadRentalLocations fetches it with Ion, caches it in App and refreshes
 * the spinner or the markers. onCreateView injects the views, requests the map and starts those
 * loads. onMapReady later either forwards a logged-in user onward or plots every location and
 * wires the region spinner, whose selection replots that region alone.
 */
package ae.selriria;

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
import ae.selriria.utils.TypefaceCache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows rental locations as map markers and lets the user pick one. A logged-in user's regions and
 * locations come from App.getUser().masterData; a guest's come from the lists that loadRegion
 * and loadRentalLocations cache in App.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady stores it; the traffic toggle and plotLocations check for null before
     * using it.
     */
    GoogleMap googleMap;
    SupportMapFragment googleMapFragment;

    MasterData masterData = null;

    @InjectView(R.id.et_estimated_endDate)
    LinearLayout signInWindow;

    /**
     * Maps a marker id to the Location it was drawn for, so the info-window click can recover the
     * location; plotLocations rebuilds it on every call.
     */
    HashMap<String, Location> locationHashMap = new HashMap<>();
    RegionAdapter regionAdapter;
    View view;
    /**
     * Holds only the most recently added marker, since each loop pass in plotLocations overwrites
     * it.
     */
    Marker rentalLocationMarker;

    // For Modify functionality
    RentalAgreement rentalAgreementForModify;

    @InjectView(R.id.et_extend_hour)
    Spinner regionSpinner;

    @InjectView(R.id.fuel_view)
    Button mCurrentBalance;

    @InjectView(R.id.btnReserve)
    Button btnSignIn;

    @InjectView(R.id.vehicle_type_txt)
    Button btnSignUp;

    @InjectView(R.id.spinner_extend_minute)
    Button mDropDownBtn;

    /**
     * Stores the agreement under the "Agreement" key that onCreate reads back; passing null is
     * allowed and leaves the fragment in its normal, non-modify flow.
     */
    public static MapFragment newInstance(RentalAgreement rA) {
        MapFragment f = new MapFragment();
        Bundle args = new Bundle();
        args.putParcelable("Agreement", rA);
        f.setArguments(args);
        return f;
    }

    /**
     * Renders a view into a bitmap: the view gets wrap-content params, is measured and laid out
     * against the display's pixel size, and is then drawn onto an ARGB_8888 canvas of its measured
     * size. The context must be an Activity, because its window manager supplies the display
     * metrics.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be built through newInstance; a
        // missing agreement simply yields null here.
        rentalAgreementForModify = (RentalAgreement) getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_i_button, container, false);
        if (App.getUser() != null) {
            masterData = App.getUser().masterData;
        }
        // Injection must follow the inflate and come before any use of the injected fields below.
        ButterKnife.inject(this, view);

        // A recreated view (Back, rotation) reuses the map fragment the child manager kept.
        googleMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.leftPanel);
        if (googleMapFragment == null) {
            googleMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.leftPanel, googleMapFragment);
            fragmentTransaction.commit();
        }
        // The callback arrives later and drives onMapReady; until then googleMap stays null.
        googleMapFragment.getMapAsync(this);

        // All three buttons share one cached typeface, whose asset path comes from a string
        // resource, drawn bold.
        mCurrentBalance.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)), Typeface.BOLD);
        btnSignIn.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)), Typeface.BOLD);
        btnSignUp.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.minute_picker_description)), Typeface.BOLD);

        mCurrentBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource and is handed to whatever app handles
                // ACTION_VIEW.
                String url = getString(R.string.error);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // A tap before onMapReady has run does nothing.
        view.findViewById(R.id.et_estimated_endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null)
                    googleMap.setTrafficEnabled(!googleMap.isTrafficEnabled());
            }
        });

        // These loads run alongside the map setup, and their callbacks update the spinner and the
        // markers when they arrive; onMapReady repeats the same emptiness checks.
        if (getRegion().isEmpty()) loadRegion();

        if (getLocation().isEmpty()) loadRentalLocations();
        showWelcomeMessage();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The views are hidden before reset, because reset nulls these fields and they can no
        // longer be reached afterwards.
        mCurrentBalance.setVisibility(View.GONE);
        signInWindow.setVisibility(View.GONE);
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onMapReady(final GoogleMap _googleMap) {
        googleMap = _googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // A logged-in user who already has a location chosen in App, or who is modifying an
        // agreement, never sees the map. The fragment is replaced at once, with this screen kept
        // on the back stack, and nothing is plotted.
        if (App.isLogged()) {
            if (App.getSelLocation() != null) {
                // The location stored in App is the one tested and the one passed on.
                ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                return;
            }
            if (rentalAgreementForModify != null) {
                ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstanceForModify(rentalAgreementForModify, Constants.REQUEST_CODE_RENTAL_MODIFY);
                ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                return;
            }
        }

        // If a load starts here, the markers drawn below may come from an empty list; the location
        // load's callback plots again when the data arrives.
        if (getRegion().isEmpty()) loadRegion();

        if (getLocation().isEmpty()) loadRentalLocations();

        // Every location is drawn first; the spinner listener set next replots by region once a
        // selection is made.
        plotLocations(getLocation());
        setRegionSpinner();
    }

    /**
     * If regions are present and the fragment is attached, it fills the spinner. If there are
     * none, it starts loadRegion, whose callback fills the spinner later. The listener is attached
     * in both cases.
     */
    private void setRegionSpinner() {
        if (!getRegion().isEmpty()) {

            // A detached fragment returns here, before the listener is set.
            if (getActivity() == null) {
                return;
            }
            regionAdapter = new RegionAdapter(getActivity(), R.layout.com_facebook_tooltip_bubble, getRegion());
            regionSpinner.setAdapter(regionAdapter);
        } else {
            loadRegion();
        }

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getRegion() directly, which works because the adapter was
                // built from that same list; the region's RegionUno then filters the locations.
                List<Location> location = filterLocationsByRegion(getRegion().get(position).RegionUno);
                plotLocations(location);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * For a logged-in user with no user object, this opens the login screen and gives an empty
     * list.
     */
    private List<Region> getRegion() {
        List<Region> regions;
        if (App.isLogged()) {
            if (App.getUser() == null) {
                ((MainActivity) getActivity()).replaceFragment(new LoginFragment(), "", false);
                return new ArrayList<>();
            }
            // On this path masterData must be non-null, or this read throws.
            regions = App.getUser().masterData.regions;
        } else {
            regions = App.getRegions();
        }

        return regions;
    }

    /**
     * On the logged-in path it expects masterData to be present whenever a user object is; with
     * no user object it gives an empty list, as getRegion opens the login screen.
     */
    private List<Location> getLocation() {
        List<Location> locations;
        if (App.isLogged() && App.getUser() == null) {
            locations = new ArrayList<>();
        } else if (App.isLogged()) {
            locations = App.getUser().masterData.locations;
        } else {
            locations = App.getLocations();
        }

        return locations;
    }


    /**
     * Keeps the locations whose RegionUno equals selRegion, in their original order. For example,
     * locations with RegionUno 1, 2, 1 and selRegion 1 give the first and third. No match gives an
     * empty list, which plotLocations draws as a cleared map.
     */
    private List<Location> filterLocationsByRegion(int selRegion) {
        List<Location> result = new ArrayList<>();
        for (int i = 0; i < getLocation().size(); i++) {
            if (getLocation().get(i).RegionUno == selRegion) {
                result.add(getLocation().get(i));
            }
        }
        return result;
    }

    private void plotLocations(List<Location> locationList) {
        // Cleared before anything else, so only markers from this call resolve to locations.
        locationHashMap.clear();
        if (null != googleMap) {
            googleMap.clear();
            googleMap.setMyLocationEnabled(false);
            // A null list starts a fetch instead, and that fetch's callback calls this method
            // again with the cached result.
            if (locationList == null) {
                loadRentalLocations();
            } else {
                googleMap.setInfoWindowAdapter(new InstaMarkerAdapter(getActivity().getLayoutInflater()));
                if (locationList.size() > 0) {
                    // The camera jumps, without animation, to the first location at zoom 14. An
                    // empty list leaves the camera where it was but still clears the old markers.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(
                            new LatLng(locationList.get(0).Latitude, locationList.get(0).Longitude)).zoom(14).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                for (Location location : locationList
                        ) {
                    rentalLocationMarker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(location.Latitude, location.Longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_plus_signin_btn_icon_light))
                            .flat(false));
                    // The title is the location's DepartmentName.
                    rentalLocationMarker.setTitle(location.DepartmentName);

                    locationHashMap.put(rentalLocationMarker.getId(), location);

                    // The listener belongs to the map, not the marker, so each pass replaces it
                    // with an identical one. It serves every marker by resolving the tapped
                    // marker's id through locationHashMap.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            // The choice goes into the static selLocation, which all instances
                            // share.
                            selLocation = locationHashMap.get(marker.getId());
                            if (App.isLogged()) {
                                // With no location stored in App, the tapped location opens the
                                // vehicle screen and this map stays on the back stack. With one
                                // stored, the stored location is used instead of the tapped one
                                // and the back stack is cleared first.
                                if (App.getSelLocation() == null) {
                                    // Navigate to the Choose Vehicle Frag with selected Location details
                                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(selLocation, null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                                    replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), true);
                                } else {

                                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                                    replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), false);
                                }
                            } else {

                                // A guest's choice is stored in App, where onMapReady reads it
                                // once the user is logged in, and MainActivity shows the vehicles
                                // for the location's RegDeptUno.
                                App.setSelLocation(selLocation);
                                ((MainActivity) getActivity()).showAllVehicle(selLocation.RegDeptUno, selLocation.DepartmentName);

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the content of R.id.vehicle_image through the activity's fragment manager. When
     * there is no back-stack entry, popBackStack with a null name and flag 1
     * (POP_BACK_STACK_INCLUSIVE) clears the whole back stack before the replace is committed.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean shouldAddToBackStack) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (shouldAddToBackStack) {
            ft.addToBackStack(tag);
        } else {
            getActivity().getSupportFragmentManager().popBackStack(null, 1);
        }
        ft.replace(R.id.vehicle_image, fragment, tag).commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void loadRentalLocations() {
        // The body holds company and language numbers parsed from string resources by
        // GConvert.ToInt, with regDeptUno set to 0.
        JsonObject params = new JsonObject();

        params.addProperty("companyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
        params.addProperty("regDeptUno", 0);
        params.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));


        // The request URL and the JSON body are logged before sending.
        GenUtils.Log(App.getBase_url() + "GetRenLocations", params.toString());

        // Ion posts the JSON and parses the response into a List<Location> through the TypeToken;
        // the callback gets either an exception or the list.
        Ion.with(this)
                .load(App.getBase_url() + "GetRenLocations")
                .setJsonObjectBody(params)
                .as(new TypeToken<List<Location>>() {
                })
                .setCallback(new FutureCallback<List<Location>>() {
                    @Override
                    public void onCompleted(Exception e, List<Location> result) {
                        // A failure or a null body shows a dialog whose Retry repeats the whole
                        // request, with no limit on retries, and whose Cancel only dismisses it.
                        if (e != null || result == null) {
                            InstaAlertDialog.Build(getActivity(), 3)
                                    .setTitleText("Sorry")
                                    .setContentText(getString(R.string.contact_us_uno))
                                    .setCancelButtonText("Cancel")
                                    .setPositiveButtonText("Retry")
                                    .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(InstaAlertDialog AlertDialog) {
                                            loadRentalLocations();
                                        }
                                    })
                                    .setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(InstaAlertDialog alertDialog) {
                                            alertDialog.dismiss();
                                        }
                                    })
                                    .show(getFragmentManager(), "");
                            return;
                        }
                        if (result != null) {
                            // The result goes into App's location cache, and the plot reads back
                            // that cache rather than getLocation(), so it is drawn whatever the
                            // login state.
                            App.setLocations(result);
                            plotLocations(App.getLocations());
                        }
                    }
                });
    }

    private void loadRegion() {
        JsonObject params = new JsonObject();

        // Uses the same company and language numbers as loadRentalLocations, here under
        // capitalized keys, for the regions endpoint.
        params.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
        params.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));

        Ion.with(this)
                .load(App.getBase_url() + "GetRenMstRegions")
                .setJsonObjectBody(params)
                .as(new TypeToken<List<Region>>() {
                })
                .setCallback(new FutureCallback<List<Region>>() {
                    @Override
                    public void onCompleted(Exception e, List<Region> result) {
                        if (e != null || result == null) {
                            // Failures show a plain alert through onError, with no retry.
                            onError();
                            return;
                        }
                        if (result != null) {
                            // Caching happens before the view check, so a later getRegion() for a
                            // guest finds the list even if this screen is gone.
                            App.setRegions(result);
                            // The view may be gone (another screen on top) by the time this arrives.
                            if (getActivity() == null || regionSpinner == null) {
                                return;
                            }
                            // The adapter takes getRegion(), which for a logged-in user is
                            // masterData's regions, not the list just fetched.
                            regionAdapter = new RegionAdapter(getActivity(), R.layout.com_facebook_tooltip_bubble, getRegion());
                            regionSpinner.setAdapter(regionAdapter);
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void onError() {
        // The alert text comes from a string resource read through the activity, so the fragment
        // must still be attached.
        InstaAlertDialog.Build()
                .setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.debug_map_key))
                .show(getFragmentManager(), "");
    }

    private void noValidVehicles() {
        App.Toast(getString(R.string.minimum_topup_message));
    }

    /**
     * Shows the welcome banner once per MainActivity, tracked by isWelcomeMessageShown. It does
     * nothing for guests, without a user object or when the fragment is detached.
     */
    private void showWelcomeMessage() {
        if (!App.isLogged() || App.getUser() == null || getActivity() == null) return;
        if (!((MainActivity) getActivity()).isWelcomeMessageShown) {
            mDropDownBtn.setText("  Welcome " + App.getUser().CustomerDriverName);
            //Start the Animation to slide in the message.
            final Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
            //Listen for the event when the animation completes, so we can hide the message again.
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //Do nothing.
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    //Now that the animation is done, wait a moment, then slide the message out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By then the fragment may be detached, or its views reset by
                            // onDestroyView, so both are checked.
                            if (getActivity() != null && null != mDropDownBtn) {
                                final Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_top);
                                mDropDownBtn.setAnimation(slideUp);
                                mDropDownBtn.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Do nothing
                }

            });

            mDropDownBtn.setAnimation(slideDown);
            mDropDownBtn.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).isWelcomeMessageShown = true;
        }
    }

    /**
     * Static, so one value is shared across all MapFragment instances and outlives this fragment's
     * view; each info-window tap overwrites it.
     */
    public static Location selLocation ;

}
