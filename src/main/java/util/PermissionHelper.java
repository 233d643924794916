/*
 * Checks and requests the notification and exact-alarm permissions. Each counts as granted on
 * Android versions that lack it, so callers such as AlarmScheduler and StatusBarHelper can branch
 * on one boolean.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 通知と正確なアラームの権限
 */
public class PermissionHelper {
    /** 通知の権限 */
    public static final int REQUEST_NOTIFICATION = 1;
    /** 正確なアラームの設定画面 */
    public static final int REQUEST_EXACT_ALARM = 2;

    public static boolean hasNotificationPermission(Context context) {
        // Before API 33 there is no runtime grant for posting notifications, so the check is true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canScheduleAlarms(Context context) {
        // Exact alarms need no special access before API 31.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.getSystemService(AlarmManager.class).canScheduleExactAlarms();
    }

    public static void requestPermission(Activity activity, int type) {
        // Any other type, or an older Android, makes this call do nothing.
        if (type == REQUEST_NOTIFICATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_NOTIFICATION);
        } else if (type == REQUEST_EXACT_ALARM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Opens this package's system settings page rather than a permission dialog, so no
            // result comes back under REQUEST_EXACT_ALARM. Callers learn the outcome only by
            // calling canScheduleAlarms again.
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /** 起動時、通知の権限がなければ求める */
    public static void checkPermissions(Activity activity) {
        if (!hasNotificationPermission(activity)) {
            requestPermission(activity, REQUEST_NOTIFICATION);
        }
    }
}
