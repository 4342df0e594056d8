// Stand-in for Google Play services' GoogleCloudMessaging: a plain replacement so the app's code runs; there is
// no push service, so register() makes the registration id on the device (one random id per process).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private static String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Gives the same id for every call in this process, whatever the sender ids.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            if (registrationId == null) {
                registrationId = "local-" + UUID.randomUUID().toString();
            }
            return registrationId;
        }
    }
}
