package org.garvivo.android.truffmemo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.garvivo.android.truffmemo.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts MainActivity the ways the app starts it, and reads what it shows. */
public class TestSupport {
    /**
     * Null means a launcher start. setup() takes the activity through resume.
     */
    public static ActivityController<MainActivity> launch(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** As a widget tap starts it: data ending in the widget id. */
    public static Intent widgetIntent(int appWidgetId, boolean big) {
        // Only the last path segment carries the id; is_big is true for taps on
        // MemoWidgetProvider2 widgets.
        return new Intent().setData(Uri.parse("truffmemo://memo/" + appWidgetId)).putExtra("is_big", big);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws NullPointerException if the dialog has no such view.
     */
    public static View click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        return view;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
