/*
 * On an alarm broadcast, posts a notification showing the memo stored under the intent's widget
 * ID. It is titled with alarm_title, opens MainActivity on that memo and dismisses itself when
 * tapped.
 */
package util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.ui.MainActivity;

/**
 * アラームの時刻にメモを通知する。タップでそのメモの画面を開く。
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String EXTRA_APPWIDGET_ID = "extra_appwidget_id";
    /** 常駐通知 (ID 1) と重ならない通知IDの起点 */
    private static final int NOTIFICATION_ID_BASE = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        int appWidgetId = intent.getIntExtra(EXTRA_APPWIDGET_ID, 0);
        Intent launch = new Intent(context, MainActivity.class);
        launch.setData(Uri.parse("truffmemo://memo/" + appWidgetId));
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each memo gets its own notification ID, 1000 plus the widget ID, so alarms for different
        // memos don't replace each other; the same number goes to the helper as its fourth
        // argument.
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID_BASE + appWidgetId,
                StatusBarHelper.buildNotification(context, AppPrefs.getInstance().getMemo(appWidgetId),
                                launch, NOTIFICATION_ID_BASE + appWidgetId)
                        .setContentTitle(context.getString(R.string.alarm_title))
                        .setAutoCancel(true)
                        .build());
    }
}
