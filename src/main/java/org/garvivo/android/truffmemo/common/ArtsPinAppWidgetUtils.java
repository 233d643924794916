/*
 * Asks the launcher to pin the small memo widget when it supports pin requests, and otherwise
 * opens the screen that explains adding the widget by hand.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import org.garvivo.android.truffmemo.provider.MemoWidgetProvider;
import org.garvivo.android.truffmemo.ui.InfoHowToSetupWidgetActivity;

/**
 * ホーム画面へのウィジェット追加
 */
public class ArtsPinAppWidgetUtils {
    /**
     * ランチャーにウィジェットの追加を頼む。できなければ追加方法の画面を開く。
     */
    public static void requestPinAppWidget(Activity activity) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        if (manager.isRequestPinAppWidgetSupported()) {
            // Null extras and a null callback, so no result comes back.
            manager.requestPinAppWidget(new ComponentName(activity, MemoWidgetProvider.class), null, null);
            return;
        }
        activity.startActivity(new Intent(activity, InfoHowToSetupWidgetActivity.class));
    }
}
