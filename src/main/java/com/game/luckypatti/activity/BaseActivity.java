/*
 * The Cocos2d-x game activity stores itself in a static field on creation, so code without an
 * activity reference can reach it. It forwards activity results to FacebookShare so login and
 * share dialogs can report back.
 */
package com.game.luckypatti.activity;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.bridge.FacebookShare;

/**
 * The game screen. It is the activity that callbacks to the game and Facebook dialogs run on.
 */
public class BaseActivity extends Cocos2dxActivity {
    private static BaseActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing here clears the field when the activity is destroyed; the next onCreate
        // overwrites it.
        currentActivity = this;
        FacebookShare.getInstance().init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static Cocos2dxActivity getCocosActivity() {
        return currentActivity;
    }
}
