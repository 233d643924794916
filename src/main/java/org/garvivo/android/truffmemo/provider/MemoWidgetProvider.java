/*
 * Home-screen widget that draws a memo from AppPrefs: its text, text color, sticky background and
 * character, each read under that widget's ID. The system update broadcast redraws each listed
 * widget, and the custom action_pref_changed broadcast redraws one widget by ID. Tapping opens
 * MainActivity on that memo. Subclasses change only the layout and the is_big flag.
 */
package org.garvivo.android.truffmemo.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.common.AppUtils;
import org.garvivo.android.truffmemo.ui.MainActivity;

import util.ColorResources;
import util.StampResources;

/**
 * ホーム画面のメモ（小）
 */
public class MemoWidgetProvider extends AppWidgetProvider {
    protected int getLayoutId() {
        return R.layout.widget_memo;
    }

    protected boolean isBig() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Super runs first so the standard widget broadcasts still reach onUpdate; a missing ID
        // extra falls back to 0.
        if ("action_pref_changed".equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * ウィジェットにそのIDのメモを表示する。タップでそのメモの画面を開く。
     */
    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        AppPrefs prefs = AppPrefs.getInstance();
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.TextWidgetMemo, prefs.getMemo(appWidgetId));
        // Stored indexes must lie inside the ColorResources and StampResources arrays, or the
        // lookup throws.
        views.setTextColor(R.id.TextWidgetMemo, AppUtils.getColor(context,
                ColorResources.TEXT_COLORS[prefs.getTextColor(appWidgetId)]));
        views.setImageViewResource(R.id.ImageWidgetSticky,
                StampResources.STICKY_BACKGROUNDS[prefs.getSticky(appWidgetId)]);
        views.setImageViewResource(R.id.ImageWidgetCharacter,
                StampResources.CHARACTER_BACKGROUNDS[prefs.getCharacter(appWidgetId)]);

        Intent intent = new Intent(context, MainActivity.class);
        // The memo ID in the data URI makes each widget's intent distinct, so their pending
        // intents are not merged.
        intent.setData(Uri.parse("truffmemo://memo/" + appWidgetId));
        intent.putExtra("is_big", isBig());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the is_big extra on an existing pending intent;
        // FLAG_IMMUTABLE is required on recent Android versions.
        views.setOnClickPendingIntent(R.id.LayoutWidget, PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(appWidgetId, views);
    }
}
