// Stand-in for the Facebook SDK's LoginManager: a plain replacement so the app's code runs. There is no
// Facebook to sign in to: a login succeeds only with the account that a test gave through setTestAccount,
// and is otherwise cancelled.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {

    private static LoginManager instance;

    private AccessToken account;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Signs the given account in (for tests only); the next login succeeds with it until logOut().
     */
    public void setTestAccount(String id, String email, String name, String token) {
        account = new AccessToken(token, id, email, name);
    }

    /**
     * Called by LoginButton: onSuccess with the signed-in account, or onCancel when there is none.
     */
    public void logIn(FacebookCallback<LoginResult> callback) {
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(account));
        }
    }

    public void logOut() {
        account = null;
    }
}
