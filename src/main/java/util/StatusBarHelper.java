/*
 * Posts or removes one ongoing notification that shows memo 0 from AppPrefs and opens MainActivity
 * when tapped. refreshNotification chooses between the two from the status-bar setting and the
 * notification permission. buildNotification returns the builder rather than a notification, so a
 * caller can add flags before build(), as showNotification does.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.ui.MainActivity;

/**
 * ステータスバーにメモ（ID 0）を常駐表示する
 */
public class StatusBarHelper {
    private static final String CHANNEL_ID = "memo";
    /**
     * Because the id is fixed, each showNotification replaces the previous notification and
     * hideNotification removes it.
     */
    private static final int NOTIFICATION_ID = 1;

    /** 通知を組み立てる。タップで intent の画面を開く。 */
    static Notification.Builder buildNotification(Context context, String text, Intent intent, int requestCode) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // This runs on every build; creating a channel whose id already exists does not reset the
        // user's settings for it.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.channel_memo), NotificationManager.IMPORTANCE_DEFAULT));
        // FLAG_UPDATE_CURRENT writes this intent's extras into any existing matching PendingIntent
        // with the same request code.
        PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pending);
    }

    public static void showNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("action_launch_notification");
        // setOngoing stops the user from swiping it away, so only a cancel removes it.
        Notification notification = buildNotification(context, AppPrefs.getInstance().getMemo(0), intent, 0)
                .setOngoing(true)
                .build();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }

    public static void hideNotification(Context context) {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    /** 設定がオンで権限があれば表示し、そうでなければ消す */
    public static void refreshNotification(Context context) {
        if (AppPrefs.getInstance().isStatusBarEnabled() && PermissionHelper.hasNotificationPermission(context)) {
            showNotification(context);
        } else {
            hideNotification(context);
        }
    }
}
