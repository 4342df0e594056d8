// Stand-in for Google Play services' Marker: a plain replacement so the app's code runs; it draws no map, the
// marker only keeps what the app gave it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private String title;

    /**
     * Made by GoogleMap.addMarker; ids are "m0", "m1", ... in the order the markers were added.
     */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

}
