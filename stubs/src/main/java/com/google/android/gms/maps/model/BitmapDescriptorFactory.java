// Stand-in for Google Play services' BitmapDescriptorFactory: a plain replacement so the app's code runs; it
// draws no map, so the icon is not loaded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
