/*
 * Alert-button handler that opens the system location settings screen for a result, with request
 * code 444.
 */
package ae.selriria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener implements InstaAlertDialog.OnAlertClickListener {
    final Context ctx;

    /**
     * The context must be an Activity, because onClick casts it before starting the settings
     * screen.
     */
    public LocationSettingsListener(Context context) {
        ctx = context;
    }

    @Override
    public void onClick(InstaAlertDialog alertDialog) {
        ((Activity) ctx).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 444);
    }
}
