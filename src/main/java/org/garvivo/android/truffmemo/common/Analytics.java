/*
 * Shared singleton that records analytics events and user properties by writing them to Logcat at
 * info level under the tag Analytics, as "event name=value" or "property name=value".
 */
package org.garvivo.android.truffmemo.common;

import android.util.Log;

/**
 * 解析サービスの代わり：呼び出しをログに書く（解析サービス自体は再現しない）
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name, String value) {
        Log.i(TAG, "event " + name + "=" + value);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "property " + name + "=" + value);
    }
}
