/*
 * Starts the Mobile Ads SDK for the app; the activity is kept only to reach its application
 * context when init is called.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * 広告SDKの初期化
 */
public class AdInitializer {
    private final Activity activity;

    public AdInitializer(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
