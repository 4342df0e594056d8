/*
 * Tests of the map a guest sees before logging in. guestMap starts the app without credentials and
 * waits until the map exists and the region spinner holds two entries; tests then select regions
 * and read the markers, the camera position, the info window and the vehicle dialog that opens
 * from it. The static assertRecycledRowWithoutImageShowsThePlaceholder works with any list and
 * adapter whose rows have vehicle_image and whose items are FreeVehicle. titles, vehicleId and
 * vehiclesDialog read state without waiting, so callers wait with until themselves.
 */
package ae.selriria.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ae.selriria.App;
import ae.selriria.AppTestBase;
import ae.selriria.R;
import ae.selriria.dialogs.allVehiclesDialogFragment;
import ae.selriria.models.FreeVehicle;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestMapTest extends AppTestBase {

    @Test
    public void regionFiltersMarkersAndInfoWindowListsVehiclesWithSignInAndSignUp() {
        MapFragment map = guestMap();
        // Region 1 shows Downtown and Deira City Centre; region 0, used later, shows Dubai Marina
        // and Internet City.
        map.regionSpinner.setSelection(1);
        idle(500);
        assertEquals(Arrays.asList("Downtown", "Deira City Centre"), titles(map.googleMap));

        // Index 1 is Deira City Centre, by the title order just asserted.
        Marker deira = map.googleMap.getMarkers().get(1);
        View info = map.googleMap.getInfoWindowAdapter().getInfoContents(deira);
        assertEquals("Deira City Centre", ((TextView) info.findViewById(R.id.info_window_title)).getText().toString());
        // The listener is invoked directly; the map is not tapped.
        map.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(deira);
        final allVehiclesDialogFragment[] dialog = new allVehiclesDialogFragment[1];
        // The one-element array lets the lambda hand the dialog it found back out; until retries
        // while the dialog or its view is missing.
        assertTrue(until(() -> (dialog[0] = vehiclesDialog()) != null && dialog[0].getView() != null));
        View v = dialog[0].getView();
        assertEquals("Deira City Centre", ((TextView) v.findViewById(R.id.txt_title)).getText().toString());
        ListView list = (ListView) v.findViewById(R.id.vehicle_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VEHICLE ID : DXB N 58220", vehicleId(list, 0));
        assertEquals("VEHICLE ID : DXB N 58291", vehicleId(list, 1));
        // The sign-in and sign-up layout is shown to a guest.
        assertEquals(View.VISIBLE, v.findViewById(R.id.login_layout).getVisibility());

        v.findViewById(R.id.btnSignUp).performClick();
        Intent signUp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        // Sign up opens the backend's content/signup page with an ACTION_VIEW intent.
        assertEquals(backend.baseUrl() + "content/signup", signUp.getDataString());

        v.findViewById(R.id.btnSignIn).performClick();
        assertNotNull(shown(LoginFragment.class));
        assertFalse(dialog[0].isAdded());
        // Signing in closes the dialog and keeps the tapped location as App's selected one,
        // RegDeptUno 4 here.
        assertEquals(4, App.getSelLocation().RegDeptUno);
    }

    @Test
    public void cameraCentresOnTheDeviceFixElseOnTheFirstLocationShown() {
        MapFragment map = guestMap();
        map.regionSpinner.setSelection(1);
        idle(500);
        // With no device fix the camera centres on the first location shown, at zoom 14.
        assertCamera(map.googleMap, 25.195, 55.278);

        setLocation(25.1, 55.2);
        map.regionSpinner.setSelection(0);
        idle(500);
        assertEquals(Arrays.asList("Dubai Marina", "Internet City"), titles(map.googleMap));
        // Once a fix exists the camera centres on it, even though the markers lie elsewhere.
        assertCamera(map.googleMap, 25.1, 55.2);
    }

    @Test
    public void markersArePlottedWithoutLocationPermission() {
        MapFragment map = guestMap();
        // Permissions are denied after the map has loaded, so the region change has to plot
        // markers without location access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        map.regionSpinner.setSelection(1);
        idle(500);
        assertEquals(Arrays.asList("Downtown", "Deira City Centre"), titles(map.googleMap));
    }

    @Test
    public void mapTogglesTappedBeforeTheMapIsReadyDoNothing() {
        guestMap();
        MapFragment map = MapFragment.newInstance(null);
        main.replaceFragment(map, "", false);
        // A MapFragment made with a null argument has its traffic toggle tapped before its map
        // exists; the test passes only if nothing throws.
        map.trafficView.performClick();
        NavigateFragment navigate = NavigateFragment.newInstance(null);
        main.replaceFragment(navigate, "", false);
        navigate.mapViewOption.setChecked(true);
        assertTrue(until(() -> navigate.googleMap != null));
        // mapViewOption was checked before the map was ready, yet the map type stays normal, so
        // the early toggle had no effect.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, navigate.googleMap.getMapType());
    }

    @Test
    public void recycledVehicleRowWithoutImageShowsThePlaceholder() {
        MapFragment map = guestMap();
        map.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(map.googleMap.getMarkers().get(0));
        final allVehiclesDialogFragment[] dialog = new allVehiclesDialogFragment[1];
        assertTrue(until(() -> (dialog[0] = vehiclesDialog()) != null && dialog[0].getView() != null));
        ListView list = (ListView) dialog[0].getView().findViewById(R.id.vehicle_list);
        assertRecycledRowWithoutImageShowsThePlaceholder(list, list.getAdapter());
    }

    /** Shows a row's picture, then reuses the row for the next vehicle, made to have no image. */
    static void assertRecycledRowWithoutImageShowsThePlaceholder(ViewGroup list, Adapter adapter) {
        // A new row is made first so its image loads a real picture, waiting up to 30 s.
        View row = adapter.getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.vehicle_image);
        assertTrue("picture loaded", AppHost.idleUntil(() -> !isPlaceholder(image), 30000));
        ((FreeVehicle) adapter.getItem(1)).VehicleImage = "";
        // The same row is passed back as convertView for an item whose image was cleared, so a
        // leftover picture would fail the check.
        adapter.getView(1, row, list);
        AppHost.idle(500);
        assertTrue(isPlaceholder(image));
    }

    private static boolean isPlaceholder(ImageView image) {
        Bitmap placeholder = BitmapFactory.decodeResource(image.getResources(), R.drawable.car_placeholder);
        // Compares pixels with sameAs against a fresh decode of the placeholder; the drawable must
        // be a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder);
    }

    private static void assertCamera(GoogleMap googleMap, double latitude, double longitude) {
        CameraPosition camera = googleMap.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-6);
        assertEquals(longitude, camera.target.longitude, 1e-6);
        // The zoom must be exactly 14.
        assertEquals(14f, camera.zoom, 0f);
    }

    /** The guest's map once its regions and map are loaded. */
    private MapFragment guestMap() {
        startApp();
        final MapFragment map = shown(MapFragment.class);
        // Two spinner entries mean the regions have loaded, not just the adapter being set.
        assertTrue(until(() -> map.googleMap != null && map.regionSpinner.getAdapter() != null
                && map.regionSpinner.getAdapter().getCount() == 2));
        return map;
    }

    private allVehiclesDialogFragment vehiclesDialog() {
        // Returns the first instance whether or not its view is up, and null when none is added.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof allVehiclesDialogFragment)
                return (allVehiclesDialogFragment) f;
        return null;
    }

    private static String vehicleId(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the list's children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_vehicle_id)).getText().toString();
    }

    static List<String> titles(GoogleMap googleMap) {
        List<String> titles = new ArrayList<>();
        for (Marker m : googleMap.getMarkers())
            titles.add(m.getTitle());
        return titles;
    }
}
