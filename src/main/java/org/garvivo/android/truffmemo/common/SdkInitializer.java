/*
 * At launch, records the stored launch count as the analytics user property launch_count.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;

/**
 * 起動時に解析を準備する
 */
public class SdkInitializer {
    public static void initialize(Activity activity) {
        Analytics.getInstance().setUserProperty("launch_count",
                String.valueOf(AppPrefs.getInstance().getLaunchCount()));
    }
}
