// Stand-in for the Facebook SDK's AccessToken: a plain replacement so the app's code runs. It is the token of
// the stand-in LoginManager's account and carries that account's fields for GraphRequest.newMeRequest.
package com.facebook;

public final class AccessToken {

    private final String token;
    final String userId;
    final String email;
    final String name;

    public AccessToken(String token, String userId, String email, String name) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.name = name;
    }

    public String getToken() {
        return token;
    }
}
