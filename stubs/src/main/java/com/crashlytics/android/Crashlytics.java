// Stand-in for Crashlytics: a plain replacement so the app's code runs; crash reporting is a remote service,
// so the calls are accepted and nothing is kept or sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setString(String key, String value) {
    }
}
