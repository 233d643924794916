/*
 * Robolectric tests of the home-screen widgets. A shadow AppWidgetManager hosts the widgets; the
 * tests change AppPrefs or tap widget views, then read back what each widget's RemoteViews render.
 * Broadcasts and pause-time updates are delivered only once the main looper is idled, so each
 * check follows an idle.
 */
package org.garvivo.android.truffmemo.provider;

import static org.garvivo.android.truffmemo.TestSupport.click;
import static org.garvivo.android.truffmemo.TestSupport.latestDialog;
import static org.garvivo.android.truffmemo.TestSupport.launch;
import static org.garvivo.android.truffmemo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.ui.InfoHowToSetupWidgetActivity;
import org.garvivo.android.truffmemo.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = AppPrefs.getInstance();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Reads the view the shadow inflated from the widget's latest RemoteViews, so it reflects only
     * updates already applied.
     */
    private String memoShown(int appWidgetId) {
        return text(widgets.getViewFor(appWidgetId).findViewById(R.id.TextWidgetMemo));
    }

    @Test
    public void widgetShowsItsMemoOnUpdateAndOnPrefChanged() {
        int id = widgets.createWidget(MemoWidgetProvider.class, R.layout.widget_memo);
        // A new widget with no stored memo shows empty text.
        assertEquals("", memoShown(id));
        prefs.setMemo(id, "shopping");
        // Indices are 0-based: color 2 must render as text_color_03 and character 1 as
        // character_02.
        prefs.setTextColor(id, 2);
        prefs.setCharacter(id, 1);
        // The broadcast names the provider explicitly and carries the widget id under the standard
        // extra.
        app.sendBroadcast(new Intent(app, MemoWidgetProvider.class).setAction("action_pref_changed")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(id);
        assertEquals("shopping", memoShown(id));
        assertEquals(app.getColor(R.color.text_color_03),
                ((TextView) view.findViewById(R.id.TextWidgetMemo)).getCurrentTextColor());
        assertEquals(R.drawable.character_02, shadowOf(((ImageView) view.findViewById(R.id.ImageWidgetCharacter))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensMainForThatMemoAndTheEditReachesTheWidget() {
        int id = widgets.createWidget(MemoWidgetProvider2.class, R.layout.widget_memo2);
        // Clicking the layout fires its PendingIntent. The started intent carries the widget id as
        // its last path segment, and is_big is true for the second provider.
        widgets.getViewFor(id).findViewById(R.id.LayoutWidget).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(id), tap.getData().getLastPathSegment());
        assertTrue(tap.getBooleanExtra("is_big", false));

        ActivityController<MainActivity> main = launch(tap);
        main.get().findViewById(R.id.LayoutInput).performClick();
        ((EditText) latestDialog().findViewById(R.id.EditMemo)).setText("from widget");
        click(latestDialog(), R.id.LayoutSave);
        // Pausing MainActivity is what pushes the edit out, and idling then delivers the update to
        // the widget.
        main.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from widget", prefs.getMemo(id));
        assertEquals("from widget", memoShown(id));
    }

    @Test
    public void pinAsksTheLauncherOrOpensTheHowTo() {
        MainActivity main = launch(null).get();
        // Without pin support, the click opens the how-to screen instead.
        main.findViewById(R.id.LayoutPinAppWidget).performClick();
        assertEquals(InfoHowToSetupWidgetActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once pin support is switched on, the same click must leave exactly one
        // MemoWidgetProvider widget.
        widgets.setRequestPinAppWidgetSupported(true);
        main.findViewById(R.id.LayoutPinAppWidget).performClick();
        assertEquals(1, AppWidgetManager.getInstance(app)
                .getAppWidgetIds(new ComponentName(app, MemoWidgetProvider.class)).length);
    }
}
