// Stand-in for Google Play services' GooglePlayServicesUtil: a plain replacement so the app's code runs; the
// services are always reported present (SUCCESS).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Always false, unlike the real one.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * Like the real one, gives no dialog (null) for an error that is not recoverable, which is every
     * error here.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
