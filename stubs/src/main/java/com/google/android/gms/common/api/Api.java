// Stand-in for Google Play services' Api: a plain replacement so the app's code runs; it only names an API
// to add to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
