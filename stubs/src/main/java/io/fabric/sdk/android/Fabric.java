// Stand-in for Fabric: a plain replacement so the app's code runs; crash reporting is a remote service, so
// with() accepts the kits and keeps nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
