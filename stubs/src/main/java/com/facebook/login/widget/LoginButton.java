// Stand-in for the Facebook SDK's LoginButton: a plain Button so the app's code runs. A click asks the
// stand-in LoginManager, which answers the registered callback (onSuccess or onCancel).
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    LoginManager.getInstance().logIn(callback);
                }
            }
        });
    }

    /**
     * Kept nowhere: the stand-in account has all its fields whatever is asked.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * Kept nowhere: no login activity is started, so no result comes back to the fragment.
     */
    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores callbackManager, unlike the real button, which routes the login result through
        // it.
        this.callback = callback;
    }
}
