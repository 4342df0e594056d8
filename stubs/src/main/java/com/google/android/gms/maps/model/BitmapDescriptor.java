// Stand-in for Google Play services' BitmapDescriptor: a plain replacement so the app's code runs; it draws no map.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
