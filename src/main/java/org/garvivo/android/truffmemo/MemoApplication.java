/*
 * Creates the AppPrefs singleton when the process starts, before any screen, receiver or widget
 * calls getInstance.
 */
package org.garvivo.android.truffmemo;

import android.app.Application;

import org.garvivo.android.truffmemo.common.AppPrefs;

/**
 * アプリケーション：シングルトンを初期化する
 */
public class MemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
    }
}
