/*
 * Shows a Google map for the current rental and offers three actions: navigate to the rental's car
 * park, plot fuel pumps, and switch between satellite and normal map types. onCreate reads the
 * agreement that newInstance stored in the arguments. onCreateView binds the views, attaches or
 * reuses a child SupportMapFragment, and wires the buttons. onMapReady stores the map and centres
 * it on the agreement's location or, when there is no agreement, on the device's current location.
 * The petrol button posts the company and language to GetFuelPumps, and plotFuelPumpLocations
 * replaces the markers with one per pump, keyed by marker id so a tap on an info window starts
 * navigation to that pump.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.adapters.InstaMarkerAdapter;
import ae.selriria.models.FuelPump;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedToggleButton;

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
import android.widget.CompoundButton;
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
    @InjectView(R.id.map) FrameLayout mMap;
    @InjectView(R.id.petrolBtn) TypeFacedButton mPetrolBtn;
    @InjectView(R.id.carParkBtn) TypeFacedButton mCarParkBtn;
    @InjectView(R.id.mapViewOption) TypeFacedToggleButton mapViewOption;

    GoogleMap googleMap;
    SupportMapFragment googleMapFragment;
    Marker fuelPumpMarker;
    /**
     * Maps marker id to its pump. plotFuelPumpLocations fills it, and the info-window click reads
     * it to recover which pump was tapped.
     */
    HashMap<String, FuelPump> FuelPumpHashMap = new HashMap<>();
    private FuelPump selFuelPump;
    /**
     * Null when no agreement was passed. The car-park button then only shows a toast, and
     * onMapReady centres on the device location instead of adding a marker.
     */
    RentalAgreement driveRentalAgreement;

    public NavigateFragment() {}

    /**
     * The agreement goes into the arguments bundle under "Agreement", the same key onCreate reads
     * back.
     */
    public static NavigateFragment newInstance(RentalAgreement rentalAgreement){
        NavigateFragment fragment = new NavigateFragment();
        Bundle args = new Bundle();
        args.putParcelable("Agreement", rentalAgreement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Renders a view off screen into a bitmap. The view is laid out over the display size read
     * from the Activity's window, and the bitmap takes the view's measured width and height.
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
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
        // Requires arguments to be set, as newInstance does. A null agreement in the bundle is
        // allowed and selects the no-reservation paths.
        driveRentalAgreement = getArguments().getParcelable("Agreement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_navigate_drive, container, false);
        // Must run before the listeners below, because they use the injected buttons.
        ButterKnife.inject(this, view);

        // The map is hosted as a child fragment inside the R.id.map frame; a recreated view reuses
        // the one the child manager kept. onMapReady fires later, so googleMap is null until then.
        googleMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (googleMapFragment == null) {
            googleMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map, googleMapFragment);
            fragmentTransaction.commit();
        }
        // The callback arrives later on the main thread, so googleMap stays null until onMapReady
        // runs.
        googleMapFragment.getMapAsync(this);


        mCarParkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(driveRentalAgreement == null){
                    App.Toast(getActivity().getString(R.string.no_active_reservation_msg));
                }else {
                    // Scans every location and keeps the last one whose RegDeptUno equals the
                    // agreement's, so if there are duplicates the later entry wins. If nothing
                    // matches, the tap does nothing.
                    Location parkLocation = null;
                    for (int i = 0; i < App.getUser().masterData.locations.size(); i++) {
                        if (driveRentalAgreement.RegDeptUno == App.getUser().masterData.locations.get(i).RegDeptUno) {
                            parkLocation = App.getUser().masterData.locations.get(i);
                        }
                    }

                    if (parkLocation != null) {
                        try {
                            // The google.navigation URI asks a navigation app for directions to
                            // lat,lng. If no app handles it, startActivity throws
                            // ActivityNotFoundException, and the catch only logs it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + parkLocation.Latitude + "," + parkLocation.Longitude));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        mapViewOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle made before the map is ready only changes the button's state and is not
                // applied to the map later.
                if (googleMap == null)
                    return;
                if(isChecked) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        mPetrolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFuelPumpList();
            }
        });

        return view;
    }

    /**
     * Runs only when online, logged in and with a user; otherwise the tap does nothing and shows
     * no dialog. The progress dialog opened here is closed first thing in the callback, whatever
     * the outcome.
     */
    private void getFuelPumpList() {
        if(App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null){
            App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
            JsonObject method = new JsonObject();
            method.addProperty("CompanyUno", App.getUser().CompanyUno);
            method.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));
            GenUtils.Log("GetFuelPumps", method.toString());
            // The request is tied to this fragment, and Gson parses the JSON reply into a list of
            // FuelPump through the TypeToken.
            Ion.with(this)
                    .load(App.getBase_url() + "GetFuelPumps")
                    .setJsonObjectBody(method)
                    .as(new TypeToken<List<FuelPump>>() {
                    })
                    .setCallback(new FutureCallback<List<FuelPump>>() {
                        @Override
                        public void onCompleted(Exception e, List<FuelPump> result) {
                            App.showProgressDialog(0, getActivity(), "");
                            // An empty list leaves the map unchanged and shows no message. Only an
                            // exception or a null result shows the error dialog.
                            if (e == null && result != null) {
                                if (result.size() != 0) {
                                    plotFuelPumpLocations(result);
                                }

                            } else {
                                onError();
                            }
                        }
                    });
        }
    }

    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...").setContentText(getActivity().getString(R.string.error_occurred_msg)).popUp(getActivity());
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        googleMap = _googleMap;
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.setMyLocationEnabled(true);
            if(driveRentalAgreement == null) {
                if (App.getCurrentLocation() != null) {
                    LatLng latLng = new LatLng(App.getCurrentLocation().getLatitude(), App.getCurrentLocation().getLongitude());
                    // Zoom 10 gives a wider view than the zoom 14 used when plotting pumps.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
                    googleMap.animateCamera(cameraUpdate);
                }
            }else {
                // Marks the agreement's own location with the app icon and titles it with
                // DepartmentName. The marker is held in fuelPumpMarker until plotting replaces it.
                fuelPumpMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(driveRentalAgreement.Latitude, driveRentalAgreement.Longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher_naked_er))
                        .flat(false));


                fuelPumpMarker.setTitle(driveRentalAgreement.DepartmentName);

                LatLng latLng = new LatLng(driveRentalAgreement.Latitude, driveRentalAgreement.Longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
                googleMap.animateCamera(cameraUpdate);
            }
        }
    }

    private void plotFuelPumpLocations(final List<FuelPump> fuelPumpList) {
        // Cleared even when the map is not ready yet, so every reply drops the previous pump
        // lookup.
        FuelPumpHashMap.clear();
        if (googleMap != null) {
            // Removes every marker, including the agreement marker from onMapReady, and turns off
            // the my-location layer while pumps are shown.
            googleMap.clear();
            googleMap.setMyLocationEnabled(false);
            // InstaMarkerAdapter supplies the info-window views for the pump markers.
            googleMap.setInfoWindowAdapter(new InstaMarkerAdapter(getActivity().getLayoutInflater()));
            if(fuelPumpList != null) {
                for (final FuelPump fuelPump : fuelPumpList) {

                    fuelPumpMarker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(fuelPump.Latitude, fuelPump.Longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_marker))
                            .flat(false));


                    fuelPumpMarker.setTitle(fuelPump.GeofenceName);

                    // This marker id is the key that onInfoWindowClick reads back.
                    FuelPumpHashMap.put(fuelPumpMarker.getId(), fuelPump);

                    // The camera jumps to each pump in turn without animation, so it ends centred
                    // on the last pump in the list at zoom 14.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(fuelPump.Latitude, fuelPump.Longitude)).zoom(14).build();
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Set again for every pump, each replacing the one before. The listener that
                    // remains serves every marker because it finds the pump by marker id rather
                    // than through a captured variable.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                                selFuelPump = FuelPumpHashMap.get(marker.getId());
                                // Null when the tapped marker has no entry in FuelPumpHashMap; the
                                // tap is then ignored.
                                if (selFuelPump != null) {
                                    boolean isIntentSafe = false;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + selFuelPump.Latitude + "," + selFuelPump.Longitude));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    PackageManager packageManager = getActivity().getPackageManager();
                                    // Checks that some activity can resolve the navigation intent
                                    // before starting it, so a device without a handler shows the
                                    // error dialog instead of throwing.
                                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                                    isIntentSafe = activities.size() > 0;
                                    if(isIntentSafe){
                                        startActivity(intent);
                                    }else {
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
        // Sets the injected views to null. googleMap, the markers and the pump map stay referenced
        // by the fragment.
        ButterKnife.reset(this);
    }
}
