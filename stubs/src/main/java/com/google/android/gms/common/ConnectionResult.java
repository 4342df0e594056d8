// Stand-in for Google Play services' ConnectionResult: a plain replacement so the app's code runs; services are
// always reported present.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
