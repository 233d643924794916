/*
 * Shows a one-button dialog with the upgrade message, built from a shared message layout inside a
 * ContentDialog.
 */
package util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.ContentDialog;

/**
 * アップデートのお知らせ
 */
public class UpgradeNotifier {
    public static void showUpgrade(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_message_1button, null);
        // Declared final so the anonymous click listener can capture it; tapping the button
        // cancels the dialog.
        final ContentDialog dialog = new ContentDialog(activity);
        dialog.setContent(content);
        ((TextView) content.findViewById(R.id.TextMessage)).setText(R.string.upgrade_message);
        Button button = (Button) content.findViewById(R.id.ButtonPositive);
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Nothing is returned, and the dialog stays until it is cancelled.
        dialog.show();
    }
}
