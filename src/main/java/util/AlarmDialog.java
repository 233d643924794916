/*
 * Dialog that edits one memo's alarm: a toggle plus date and time pickers, preset from AppPrefs.
 * Yes stores the chosen time and toggle state under the memo's ID, dismisses the dialog and
 * reports the state. No, back or any other cancel reports onCancel instead. Nothing here schedules
 * an alarm; it only writes preferences and calls back.
 */
package util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.common.ContentDialog;

import java.util.Calendar;

/**
 * メモのアラームのオン・オフと日時を設定するダイアログ
 */
public class AlarmDialog {
    public interface AlarmCallback {
        void onAlarmChanged(boolean alarmEnabled);

        void onCancel();
    }

    private final Activity activity;
    private final int appWidgetId;

    public AlarmDialog(Activity activity, int appWidgetId) {
        this.activity = activity;
        this.appWidgetId = appWidgetId;
    }

    public void show(final AlarmCallback callback) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_alarm, null);
        final ContentDialog dialog = new ContentDialog(activity);
        dialog.setContent(content);

        final ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleAlarm);
        final DatePicker datePicker = (DatePicker) content.findViewById(R.id.DatePickerAlarm);
        final TimePicker timePicker = (TimePicker) content.findViewById(R.id.TimePickerAlarm);

        // 保存された時刻が過ぎていれば今の時刻から選ぶ
        final Calendar calendar = Calendar.getInstance();
        long saved = AppPrefs.getInstance().getAlarmTime(appWidgetId);
        // An unset time reads as 0 and so also falls back to now.
        if (saved > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(saved);
        }
        toggle.setChecked(AppPrefs.getInstance().isAlarmEnabled(appWidgetId));
        // Calendar months and DatePicker months are both 0-based, so no conversion is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        content.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared calendar takes the picked values. Seconds and milliseconds are zeroed
                // so the stored time falls exactly on the minute; for example, 9:30 stores
                // 9:30:00.000.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                boolean enabled = toggle.isChecked();
                AppPrefs.getInstance().setAlarmTime(appWidgetId, calendar.getTimeInMillis());
                AppPrefs.getInstance().setAlarmEnabled(appWidgetId, enabled);
                // dismiss does not fire the cancel listener, so a saved change never also reports
                // onCancel.
                dialog.dismiss();
                callback.onAlarmChanged(enabled);
            }
        });
        content.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the cancel listener below, so No behaves like
                // back.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        dialog.show();
    }
}
