// Stand-in for the Facebook SDK's FacebookSdk: a plain replacement so the app's code runs; there is nothing to
// initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
