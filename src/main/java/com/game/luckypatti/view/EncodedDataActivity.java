/*
 * On creation, starts PromoHelper's install tracking with this activity and decodes a fixed Base64
 * string.
 */
package com.game.luckypatti.view;

import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.install.PromoHelper;

public class EncodedDataActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PromoHelper.startInstallTracking(this);
        decode("cG10eXBlXzQ1OWRlYWNiYmFm");
    }

    /**
     * Empty input returns an empty string without calling Base64; other input is decoded with the
     * NO_WRAP flag and turned into a String with the platform default charset.
     */
    public static String decode(String encoded) {
        if (encoded.isEmpty()) {
            return "";
        } else {
            return new String(Base64.decode(encoded, Base64.NO_WRAP));
        }
    }
}
