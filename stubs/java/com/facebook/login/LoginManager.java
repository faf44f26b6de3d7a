package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import java.util.Collection;
import java.util.Collections;

// Stand-in for the Facebook SDK; see com.facebook.FacebookSdk.
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private Collection<String> permissions = Collections.emptyList();
    private FacebookException nextLoginError;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    /** For tests only: the next login fails with this error, as on a network failure. */
    public void failNextLogin(FacebookException error) {
        nextLoginError = error;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> readPermissions) {
        permissions = readPermissions;
        FacebookException error = nextLoginError;
        nextLoginError = null;
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(readPermissions)));
        }
    }

    /** A login-recoverable error is resolved by logging in again with the last permissions. */
    public void resolveError(Activity activity, GraphResponse response) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
