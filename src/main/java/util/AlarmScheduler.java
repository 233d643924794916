/*
 * Schedules and cancels one wake-up alarm per widget id. The trigger time is read from AppPrefs,
 * so it must be stored before setAlarm is called. Both methods build an equal broadcast
 * PendingIntent to AlarmReceiver, which is how cancelAlarm finds the alarm that setAlarm
 * registered.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.truffmemo.common.AppPrefs;

/**
 * メモのアラームを AlarmManager に登録する
 */
public class AlarmScheduler {
    /**
     * The widget id doubles as request code, which keeps each id's alarm apart. cancelAlarm(5)
     * rebuilds the same PendingIntent, so it matches only the alarm set for id 5.
     */
    private static PendingIntent alarmIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 正確なアラームが許されていなければ、おおよその時刻で鳴らす */
    public static void setAlarm(Context context, int appWidgetId) {
        AlarmManager manager = context.getSystemService(AlarmManager.class);
        long time = AppPrefs.getInstance().getAlarmTime(appWidgetId);
        if (PermissionHelper.canScheduleAlarms(context)) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, appWidgetId));
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, appWidgetId));
        }
    }

    public static void cancelAlarm(Context context, int appWidgetId) {
        context.getSystemService(AlarmManager.class).cancel(alarmIntent(context, appWidgetId));
    }
}
