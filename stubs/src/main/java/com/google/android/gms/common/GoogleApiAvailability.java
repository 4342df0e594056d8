// Stand-in for Google Play services' GoogleApiAvailability: a plain replacement so the app's code runs; the
// services are always reported present (SUCCESS).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Always false; the real one accepts some error codes.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Like the real one, gives no dialog (null) for an error the user cannot resolve, which is every
     * error here.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
