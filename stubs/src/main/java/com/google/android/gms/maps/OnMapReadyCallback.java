// Stand-in for Google Play services' OnMapReadyCallback: a plain replacement so the app's code runs; it draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
