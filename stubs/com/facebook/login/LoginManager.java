// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). Login starts a login
// screen for result; its answer (RESULT_OK with an access_token extra, RESULT_CANCELED, or an error
// extra) reaches the registered callback through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback,
                data -> new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))));
    }

    /**
     * Starts a plain intent for result, whereas the real manager chooses among the Facebook app, a
     * browser tab or a web dialog.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The stand-in keeps no session, so there is nothing to drop. */
    public void logOut() {
    }
}
