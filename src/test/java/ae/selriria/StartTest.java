package ae.selriria;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.lang.reflect.Field;

import ae.selriria.fragments.MapFragment;
import ae.selriria.utils.InstaMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void guestStartShowsReserveMapWithLocationsAndTicker() throws Exception {
        startApp();
        MapFragment map = shown(MapFragment.class);
        assertNotNull(map);
        assertEquals(4, App.getLocations().size());
        Field f = MapFragment.class.getDeclaredField("googleMap");
        f.setAccessible(true);
        final GoogleMap googleMap = (GoogleMap) f.get(map);
        assertNotNull(googleMap);
        until(() -> googleMap.getMarkers().size() > 0);
        assertFalse(googleMap.getMarkers().isEmpty());
        assertFalse(main.mTicker.getText().toString().isEmpty());
        assertEquals(InstaMenu.Reserve.getValue(), main.menuCoverFlow.getSelectedItemPosition());
    }
}
