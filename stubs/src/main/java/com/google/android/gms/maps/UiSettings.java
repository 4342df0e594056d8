// Stand-in for Google Play services' UiSettings: a plain replacement so the app's code runs; it draws no map,
// so there are no controls to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
