/*
 * Connects the game to the Facebook SDK through one lazily created shared instance: init creates
 * the callback manager and registers the login callback, login starts a read-permission login, and
 * onActivityResult feeds activity results back into that manager so the registered callbacks run.
 * fetchProfile asks the Graph API for the current user's fields and sends the result, or an error
 * code, to NativeBridge.callGameNative. Share requests arriving through the static shareLinkFromJs
 * and shareLinkBySystemFromJs methods are passed to NativeBridge.runOnMainThread. init must run
 * before the other instance methods, since they rely on callbackManager.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.install.GameHelper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.game.luckypatti.activity.BaseActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {

    /**
     * Shared by the login callback and every share dialog; it is null until init runs, so
     * onActivityResult throws NullPointerException if called before init.
     */
    private CallbackManager callbackManager;


    private static FacebookShare instance;
    /**
     * Requests id, name, gender and picture for the given token and reports asynchronously:
     * success sends the JSON under "yx1", a null user sends "yx2" with "1", and a JSON build
     * failure sends "yx2" with "2".
     */
    final void fetchProfile(final AccessToken token) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,gender,picture");
        GraphRequest request = GraphRequest.newMeRequest(token, (user, response) -> {
            if (user != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("id",user.optString("id"));
                    result.put("name",user.optString("name"));
                    result.put("gender",user.optString("gender"));
                    // typestr carries the same value as id.
                    result.put("typestr",user.optString("id"));
                    result.put("accessToken", token.getToken());
                    JSONObject pic = user.optJSONObject("picture");
                    if(pic != null){
                        JSONObject data = pic.optJSONObject("data");
                        if(data != null){
                            // The picture URL is stored URL-encoded, and only when both picture
                            // and picture.data exist, so the icon key may be absent.
                            result.put("icon", URLEncoder.encode(data.optString("url")));
                        }
                    }
                    NativeBridge.getInstance().callGameNative("yx1", result.toString());
                } catch (JSONException e) {
                    NativeBridge.getInstance().callGameNative("yx2", "2");
                }
            } else {
                NativeBridge.getInstance().callGameNative("yx2", "1");
            }
        });
        request.setParameters(params);
        // executeAsync returns at once; the callback above runs when the Graph response arrives.
        request.executeAsync();
    }


    public void shareLink(String url, String desc) {
        final BaseActivity activity = BaseActivity.getCurrentActivity();
        // Returns with no report at all when there is no current activity or the dialog cannot
        // show link content.
        if (activity == null || !MessageDialog.canShow(ShareLinkContent.class)) {
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(desc)
                .build();
        FacebookDialogBase<ShareContent, Sharer.Result> dialog = new MessageDialog(activity);
        // Results arrive through callbackManager, which only sees them if the activity forwards
        // them to onActivityResult.
        dialog.registerCallback(callbackManager, new FacebookShareCallback(this));
        dialog.show(content);
    }

    public void login() {
        // Logging out first drops any existing session, so each call starts a fresh login.
        LoginManager.getInstance().logOut();
        final BaseActivity activity = BaseActivity.getCurrentActivity();
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        // The outcome reaches the FacebookLoginCallback registered in init once the activity
        // result is forwarded to onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void init(){
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Double-checked creation: the lock is only taken while the instance is still null.
     */
    public static FacebookShare getInstance(){
        if (instance == null){
            synchronized (FacebookShare.class){
                if (instance == null){
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }

    public static void shareLinkFromJs(final String url, final String desc) {
        NativeBridge.getInstance().runOnMainThread(() -> getInstance().shareLink(url, desc));
    }

    /**
     * Unlike shareLinkFromJs, this hands the share to GameHelper.shareLink instead of the message
     * dialog.
     */
    public static void shareLinkBySystemFromJs(final String url, final String desc) {
        NativeBridge.getInstance().runOnMainThread(() -> {
            GameHelper.shareLink(url, desc);
        });
    }
}
