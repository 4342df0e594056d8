// Stand-in for the Facebook SDK's GraphRequest: a plain replacement so the app's code runs; there is no Graph
// API to ask, so the "me" request answers the signed-in stand-in account's id, email and name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The requested fields are ignored: the answer always holds the account's id, email and name
     * (those that are not null).
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Answers on the main looper.
     */
    public void executeAsync() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", accessToken.userId);
        fields.put("email", accessToken.email);
        fields.put("name", accessToken.name);
        fields.values().removeAll(Collections.singleton(null));
        final JSONObject object = new JSONObject(fields);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
