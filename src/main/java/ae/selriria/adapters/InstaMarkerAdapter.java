package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the map markers: the default window frame with the marker's title inside. Taps
 * on the window are handled by the callers' OnInfoWindowClickListener.
 */
public class InstaMarkerAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;

    public InstaMarkerAdapter(LayoutInflater _inflater) {
        this.inflater = _inflater;
    }

    /**
     * Null keeps the default window frame; the contents come from getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated with no parent because the window has none; a new view is built for each window
        // shown.
        View view = inflater.inflate(R.layout.info_window_marker, null);
        TypeFacedTextView title = (TypeFacedTextView) view.findViewById(R.id.info_window_title);
        // A marker with no title gets an empty window, not an error.
        title.setText(marker.getTitle());
        return view;
    }
}
