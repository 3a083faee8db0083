/*
 * Receives the Facebook login outcome: success passes the access token to
 * FacebookShare.fetchProfile, while cancel and error each send a different code to the game
 * through NativeBridge.callGameNative under key "yx2".
 */
package app.bridge;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final FacebookShare facebookShare;

    FacebookLoginCallback(FacebookShare share) {
        this.facebookShare = share;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        facebookShare.fetchProfile(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        NativeBridge.getInstance().callGameNative("yx2", "4");
    }

    @Override
    public void onError(FacebookException error) {
        NativeBridge.getInstance().callGameNative("yx2", "3");
    }
}
