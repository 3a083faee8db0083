// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): a dialog that another
// app answers through an activity result.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    public abstract void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback);

    public abstract void show(CONTENT content);
}
