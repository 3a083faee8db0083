// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). It can show when
// Messenger is installed, and sends the link to Messenger for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores contentType and only checks that the Messenger package is installed, whereas the
     * real canShow also checks which content the dialog supports.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(MESSENGER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    @Override
    public void show(ShareContent content) {
        ShareLinkContent link = (ShareLinkContent) content;
        String text = link.getQuote() == null ? "" : link.getQuote() + "\n";
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(MESSENGER_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text + link.getContentUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
