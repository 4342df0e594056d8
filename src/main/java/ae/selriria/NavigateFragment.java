/*
 * Shows a map for one rental agreement and offers two actions: navigating to the agreement's car
 * park, or plotting fuel pumps and navigating to a chosen one. newInstance stores the agreement in
 * the arguments and onCreate reads it back. onCreateView binds the views, attaches a
 * SupportMapFragment inside the leftPanel container and wires the buttons. onMapReady later
 * centres the camera on the agreement or on the device location. The petrol button posts a request
 * whose callback replaces every marker with pump markers, keyed by marker id in FuelPumpHashMap so
 * that an info-window tap can start turn-by-turn navigation to that pump.
 */
package ae.selriria;

import ae.selriria.adapters.InstaMarkerAdapter;
import ae.selriria.models.FuelPump;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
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

import java.util.HashMap;
import java.util.List;

public class NavigateFragment extends Fragment implements OnMapReadyCallback {
    View view;
    SupportMapFragment googleMapFragment;
    /**
     * Set only in onMapReady. Until then, plotFuelPumpLocations leaves the map untouched.
     */
    GoogleMap googleMap;
    /**
     * Read from the arguments in onCreate. It is null when newInstance was given null, and that
     * sends onMapReady and the car-park button down their fallback paths.
     */
    RentalAgreement driveRentalAgreement;
    private FuelPump selFuelPump;
    @InjectView(R.id.btnNegative)
    TypeFacedButton mPetrolBtn;
    @InjectView(R.id.btnPositive)
    TypeFacedButton mCarParkBtn;
    @InjectView(R.id.leftPanel)
    FrameLayout mMap;
    /**
     * Holds the most recently added marker. The fuel-pump loop reassigns it for each pump, so
     * after a plot it refers only to the last one.
     */
    Marker fuelPumpMarker;
    /**
     * Maps a marker's id to the pump that marker shows. Each plot clears and refills it, and the
     * info-window listener reads it.
     */
    HashMap<String, FuelPump> FuelPumpHashMap = new HashMap<String, FuelPump>();

    public NavigateFragment() {
    }

    /**
     * The agreement goes into the arguments Bundle rather than a field, because arguments are
     * restored when the system recreates the fragment.
     */
    public static NavigateFragment newInstance(RentalAgreement rentalAgreement) {
        NavigateFragment fragment = new NavigateFragment();
        Bundle args = new Bundle();
        args.putParcelable("Agreement", rentalAgreement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Renders a view to a bitmap. The view gets WRAP_CONTENT params, is measured and laid out
     * against the display's pixel width and height, and is then drawn onto a canvas backed by a
     * new ARGB_8888 bitmap. context must be an Activity, or the cast throws ClassCastException.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the measured size, not the laid-out size. A view that measures to zero
        // in either dimension makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);


        view.draw(canvas);

        return bitmap;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was created through newInstance, so getArguments() is
        // non-null. The agreement stored in it may still be null.
        driveRentalAgreement = getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_modify_renatal_dialog, container, false);
        // Fills mMap, mPetrolBtn and mCarParkBtn. Both click listeners below dereference these
        // fields, so this call must come first.
        ButterKnife.inject(this, view);
        // The map is added as a child fragment inside leftPanel; a recreated view reuses the one
        // the child manager kept. onMapReady runs later, so googleMap stays null until then.
        googleMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.leftPanel);
        if (googleMapFragment == null) {
            googleMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.leftPanel, googleMapFragment);
            fragmentTransaction.commit();
        }
        // Registered on every view creation, including when the child map fragment is reused, so
        // onMapReady runs again for each new view.
        googleMapFragment.getMapAsync(this);
        mCarParkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no agreement there is no department to match, so only a toast is shown.
                if (driveRentalAgreement == null) {
                    App.Toast(getActivity().getString(R.string.insta_fb_url));
                } else {
                    Location parkLocation = null;
                    // Linear scan of the master-data locations for one whose RegDeptUno equals the
                    // agreement's. The loop keeps going after a hit, so with duplicates the last
                    // match wins: matches at positions 1 and 4 leave position 4's location.
                    for (int i = 0; i < App.getUser().masterData.locations.size(); ++i) {
                        if (driveRentalAgreement.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                            parkLocation = App.getUser().masterData.locations.get(i);
                        }
                    }
                    // When no location matches, nothing happens and the user gets no message.
                    if (parkLocation != null) {
                        try {
                            // The google.navigation:q=lat,lng URI asks a navigation app for
                            // directions to that point; for example, coordinates 25.2 and 55.3
                            // produce google.navigation:q=25.2,55.3.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("google.navigation:q=" + parkLocation.Latitude + "," + parkLocation.Longitude));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        mPetrolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a fresh request, and a non-empty result replaces every marker on
                // the map.
                getFuelPumpList();
            }
        });
        return view;
    }

    private void getFuelPumpList() {
        // Returns without any feedback when the device is offline, the user is logged out or there
        // is no user object.
        if (App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null) {
            // Shown with 1 here; the callback calls it with 0 before anything else, so every
            // completed request hides it, whether it succeeded or failed.
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("CompanyUno", App.getUser().CompanyUno);
            jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
            GenUtils.Log("GetFuelPumps", jsonObject.toString());
            Ion.with(this)
                    .load(App.getBase_url() + "GetFuelPumps")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<List<FuelPump>>() {
                    })
                    .setCallback(new FutureCallback<List<FuelPump>>() {
                        @Override
                        public void onCompleted(Exception e, List<FuelPump> results) {
                            App.showProgressDialog(0, getActivity(), "");
                            if (e == null && results != null) {
                                // An empty list counts as success and leaves the map unchanged;
                                // only an exception or a null result shows the error dialog.
                                if (results.size() != 0) {
                                    plotFuelPumpLocations(results);
                                }
                            } else {
                                onError();
                            }

                        }
                    });
        }
    }


    /**
     * Shows a dialog with a fixed title and a message from resources through the parent fragment
     * manager. It dereferences getActivity(), so the fragment must still be attached.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.debug_map_key)).show(getFragmentManager(), "");
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        // Stored before the null check, so plotFuelPumpLocations sees the same reference that is
        // tested here.
        this.googleMap = _googleMap;
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // With no agreement, the camera animates to App's current location if one is known and
            // otherwise stays where it is. With an agreement, a marker titled with the department
            // name goes on its coordinates and the camera animates there. Both branches use zoom
            // 10.
            if (driveRentalAgreement == null) {
                if (App.getCurrentLocation() != null) {
                    LatLng latLng = new LatLng(App.getCurrentLocation().getLatitude(), App.getCurrentLocation().getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
                    googleMap.animateCamera(cameraUpdate);
                }

            } else {
                fuelPumpMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(driveRentalAgreement.Latitude, driveRentalAgreement.Longitude))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.common_plus_signin_btn_icon_light))
                        .flat(false));
                fuelPumpMarker.setTitle(driveRentalAgreement.DepartmentName);

                LatLng latLng = new LatLng(driveRentalAgreement.Latitude, driveRentalAgreement.Longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
                googleMap.animateCamera(cameraUpdate);
            }

        }
    }

    private void plotFuelPumpLocations(List<FuelPump> fuelPumpList) {
        // The id map is cleared even when the map is not ready yet, which leaves it empty.
        // googleMap.clear() then removes every marker, including the agreement marker from
        // onMapReady and the pumps from earlier plots.
        this.FuelPumpHashMap.clear();
        if (googleMap != null) {
            googleMap.clear();
            googleMap.setMyLocationEnabled(false);

            // Every marker added below uses InstaMarkerAdapter for its info window.
            googleMap.setInfoWindowAdapter(new InstaMarkerAdapter(getActivity().getLayoutInflater()));
            if (fuelPumpList != null) {
                for (final FuelPump fuelPump : fuelPumpList) {
                    fuelPumpMarker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(fuelPump.Latitude, fuelPump.Longitude))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.common_plus_signin_btn_icon_dark_disabled))
                            .flat(false));
                    fuelPumpMarker.setTitle(fuelPump.GeofenceName);
                    // Keying by marker id lets the info-window listener recover the pump behind
                    // whichever marker was tapped.
                    this.FuelPumpHashMap.put(fuelPumpMarker.getId(), fuelPump);
                    // The camera jumps, without animation, to each pump in turn at zoom 14, so it
                    // ends on the last pump in the list. For pumps A, B and C the view ends
                    // centred on C.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(fuelPump.Latitude, fuelPump.Longitude))
                            .zoom(14)                   // Sets the zoom
                            .build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Set again on every iteration, and each call replaces the previous listener.
                    // All of them behave the same, because the pump is looked up by marker id and
                    // not captured from the loop.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // A marker id with no entry yields null, and the tap is then ignored.
                            selFuelPump = FuelPumpHashMap.get(marker.getId());
                            if (selFuelPump != null) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("google.navigation:q=" + selFuelPump.Latitude + "," + selFuelPump.Longitude));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // queryIntentActivities confirms that some app can handle the
                                // navigation URI. An empty result shows the error dialog instead
                                // of letting startActivity throw ActivityNotFoundException.
                                boolean isIntentSafe = false;
                                PackageManager packageManager = getActivity().getPackageManager();
                                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                                if (activities.size() > 0) {
                                    isIntentSafe = true;
                                }
                                if (isIntentSafe) {
                                    startActivity(intent);
                                } else {
                                    onError();
                                }

                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views once the view is destroyed, because the fragment instance can
        // outlive its view.
        ButterKnife.reset(this);
    }
}
