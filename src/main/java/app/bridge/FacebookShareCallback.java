/*
 * Maps each outcome of a Facebook share dialog to a single bridge callback, so the game gets one
 * answer per share however the dialog ends.
 */
package app.bridge;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Reports a Messenger share to the game as "yx3": "0" shared, "1" cancelled, "2" failed.
 */
class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookShare facebookShare;

    FacebookShareCallback(FacebookShare share) {
        this.facebookShare = share;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        NativeBridge.getInstance().callGameNative("yx3", "0");
    }

    @Override
    public void onCancel() {
        NativeBridge.getInstance().callGameNative("yx3", "1");
    }

    @Override
    public void onError(FacebookException error) {
        // The exception's detail is dropped; the game only sees code "2".
        NativeBridge.getInstance().callGameNative("yx3", "2");
    }
}
