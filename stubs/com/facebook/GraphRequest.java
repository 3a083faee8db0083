// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). A /me request is a GET
// on the base URL that the system property facebook.graph.url gives; the callback runs on the main
// thread with the JSON answer, or null when the request failed.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GraphRequest {
    public static final String BASE_URL_PROPERTY = "facebook.graph.url";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, whereas the real executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject user = fetchMe();
            mainThread.post(() -> callback.onCompleted(user, new GraphResponse()));
        }).start();
    }

    private JSONObject fetchMe() {
        Uri.Builder uri = Uri.parse(System.getProperty(BASE_URL_PROPERTY, "https://graph.facebook.com") + "/me")
                .buildUpon();
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, parameters.getString(key));
        }
        uri.appendQueryParameter("access_token", token.getToken());
        try (InputStream in = new URL(uri.build().toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure gives a null object with an empty GraphResponse, whereas the real SDK
            // passes a response whose getError describes it.
            return null;
        }
    }
}
