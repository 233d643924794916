/*
 * Robolectric tests that drive MainActivity through its real views and dialogs. They check the
 * outcome in AppPrefs, the shadow notification and alarm managers, the clipboard, toasts and the
 * intents the activity starts. Each test sets preferences before launching, because the activity
 * reads them on launch and again on resume. latestDialog returns the most recently created dialog,
 * so the order of clicks decides which dialog a check reads.
 */
package org.garvivo.android.truffmemo.ui;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.garvivo.android.truffmemo.TestSupport.click;
import static org.garvivo.android.truffmemo.TestSupport.latestDialog;
import static org.garvivo.android.truffmemo.TestSupport.launch;
import static org.garvivo.android.truffmemo.TestSupport.text;
import static org.garvivo.android.truffmemo.TestSupport.widgetIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.provider.MemoWidgetProvider2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import util.StampResources;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = AppPrefs.getInstance();

    /**
     * Fails unless exactly one notification is posted, so a duplicate also fails; otherwise it
     * returns that notification.
     */
    private Notification onlyNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Relies on the tools menu being the dialog this click creates.
     */
    private Dialog openTools(MainActivity activity) {
        activity.findViewById(R.id.LayoutTools).performClick();
        return latestDialog();
    }

    private int visibleStars(MainActivity activity) {
        int stars = 0;
        for (int id : new int[]{R.id.ImageStar1, R.id.ImageStar2, R.id.ImageStar3, R.id.ImageStar4}) {
            stars += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return stars;
    }

    @Test
    public void firstLaunchShowsEmptyMemoFullStarsAndWidgetSuggestion() {
        MainActivity activity = launch(null).get();
        assertEquals("", text(activity.findViewById(R.id.TextPreviewMemo)));
        // An empty memo leaves the whole limit of 10000 characters.
        assertEquals("10000 characters left", text(activity.findViewById(R.id.TextLimit)));
        assertEquals(4, visibleStars(activity));
        // After the first launch's setup a dialog with a How-to button is showing. Its
        // don't-show-again row stays hidden, unlike when the guide is opened by hand later.
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.ButtonHowto));
        assertEquals(View.GONE, dialog.findViewById(R.id.LayoutNoDisplay).getVisibility());
        assertEquals(1, prefs.getLaunchCount());
    }

    @Test
    public void memoInputCountsClearsAndSaves() {
        // The permission plus the enabled setting make a save refresh the status-bar notification
        // that is checked at the end.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        prefs.setStatusBarEnabled(true);
        MainActivity activity = launch(null).get();
        activity.findViewById(R.id.LayoutInput).performClick();
        Dialog dialog = latestDialog();
        EditText edit = dialog.findViewById(R.id.EditMemo);
        edit.setText("hello");
        // The counter follows typing before any save: 10000 minus the 5 characters of "hello"
        // gives 9995.
        assertEquals("9995 characters left", text(dialog.findViewById(R.id.TextLimit)));
        click(dialog, R.id.LayoutClear);
        assertEquals("", edit.getText().toString());
        edit.setText("buy milk");
        click(dialog, R.id.LayoutSave);
        // Launched without a widget, the activity edits memo 0, which is the memo the status-bar
        // notification shows.
        assertEquals("buy milk", prefs.getMemo(0));
        assertEquals("buy milk", text(activity.findViewById(R.id.TextPreviewMemo)));
        assertEquals("buy milk", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void voiceInputGoesInAtTheCaret() {
        MainActivity activity = launch(null).get();
        activity.findViewById(R.id.LayoutInput).performClick();
        Dialog dialog = latestDialog();
        // Advances the main looper 100 ms so that work posted while the input dialog opened has
        // run before any button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // app shows a toast instead of starting speech input.
        shadowOf(app).checkActivities(true);
        click(dialog, R.id.LayoutVoice);
        assertEquals(app.getString(R.string.memo_no_input_speak), ShadowToast.getTextOfLatestToast());

        // With checking off again, the speech intent is recorded instead of failing.
        shadowOf(app).checkActivities(false);
        click(dialog, R.id.LayoutVoice);
        Intent speech = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        EditText edit = dialog.findViewById(R.id.EditMemo);
        edit.setText("abcd");
        // The caret sits after "ab". The recognised "XY" is inserted there, giving "abXYcd", and
        // the caret moves past it to 2 + 2 = 4.
        edit.setSelection(2);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("XY")));
        shadowOf(activity).receiveResult(speech, MainActivity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("abXYcd", edit.getText().toString());
        assertEquals(4, edit.getSelectionStart());
    }

    @Test
    public void statusBarToggleNeedsPermissionAndIsHiddenForWidgets() {
        MainActivity activity = launch(null).get();
        ToggleButton toggle = openTools(activity).findViewById(R.id.ToggleStatusbar);
        // Without the notification permission the toggle springs back off, nothing is stored, and
        // the permission is requested.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(prefs.isStatusBarEnabled());
        assertEquals(POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        toggle.performClick();
        assertTrue(prefs.isStatusBarEnabled());
        // The shown notification is ongoing, and turning the toggle off removes it.
        assertTrue((onlyNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        toggle.performClick();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // A launch from widget 5 hides the status-bar option, since the status-bar notification
        // only ever carries memo 0.
        MainActivity widget = launch(widgetIntent(5, false)).get();
        assertEquals(View.GONE, openTools(widget).findViewById(R.id.LayoutStatusBar).getVisibility());
    }

    @Test
    public void alarmIsScheduledShownAndNotifies() {
        // Exact alarms are allowed, so AlarmScheduler takes the setExactAndAllowWhileIdle branch.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Stored before launch so the alarm notification has this text to show.
        prefs.setMemo(0, "wake up");
        MainActivity activity = launch(null).get();
        click(openTools(activity), R.id.LayoutAlarm);
        Dialog dialog = latestDialog();
        ((ToggleButton) dialog.findViewById(R.id.ToggleAlarm)).setChecked(true);
        ((DatePicker) dialog.findViewById(R.id.DatePickerAlarm)).updateDate(2030, Calendar.JANUARY, 2);
        TimePicker time = dialog.findViewById(R.id.TimePickerAlarm);
        time.setHour(7);
        time.setMinute(5);
        click(dialog, R.id.ButtonYes);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger is 2 January 2030 at 07:05:00 in the default time zone, since the calendar's
        // seconds and milliseconds are 0.
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 2, 7, 5).getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ImagePreviewAlarm).getVisibility());
        // en-US date order: month, day, year
        assertEquals("01/02/2030  7:05", text(activity.findViewById(R.id.TextAlarmTime)));

        // Firing sends the alarm broadcast, and idling runs the receiver that leads to the single
        // notification checked next.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = onlyNotification();
        assertEquals("wake up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A tap would reopen MainActivity with data whose last segment, 0, names memo 0.
        assertEquals("0", tap.getData().getLastPathSegment());

        click(openTools(activity), R.id.LayoutAlarm);
        dialog = latestDialog();
        ((ToggleButton) dialog.findViewById(R.id.ToggleAlarm)).setChecked(false);
        // Confirming with the toggle off cancels the alarm and hides the alarm icon in the
        // preview.
        click(dialog, R.id.ButtonYes);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(View.GONE, activity.findViewById(R.id.ImagePreviewAlarm).getVisibility());
    }

    @Test
    public void copyAndShareTheMemo() {
        prefs.setMemo(0, "note");
        MainActivity activity = launch(null).get();
        // Copy puts the memo text into the first clip item and confirms with a toast.
        click(openTools(activity), R.id.LayoutClipboard);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("note", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_clipboard), ShadowToast.getTextOfLatestToast());

        click(openTools(activity), R.id.LayoutShare);
        // Share starts an ACTION_SEND intent carrying the memo as EXTRA_TEXT.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("note", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSizeUnlocksThroughReviewAndSizesThePreview() {
        MainActivity activity = launch(null).get();
        click(openTools(activity), R.id.LayoutTextSize);
        // Choosing review opens the app's market page but leaves text size locked.
        click(latestDialog(), R.id.ButtonReview);
        assertEquals("market://details?id=org.garvivo.android.truffmemo",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(prefs.isTextSizeUnlocked());

        click(openTools(activity), R.id.LayoutTextSize);
        // Next unlocks the feature, and Close then leads to the size picker, where middle is
        // preselected.
        click(latestDialog(), R.id.ButtonNext);
        assertTrue(prefs.isTextSizeUnlocked());
        click(latestDialog(), R.id.ButtonClose);
        Dialog sizes = latestDialog();
        assertTrue(((RadioButton) sizes.findViewById(R.id.RadioMiddle)).isChecked());
        click(sizes, R.id.RadioXlarge);
        click(sizes, R.id.ButtonYes);
        // Extra large is stored as 3, following the size mapping below.
        assertEquals(3, prefs.getTextSize(0));

        // 0 large, 1 middle, 2 small, 3 extra large
        float[] sp = {17, 14, 12, 22};
        // The maximum preview lines for each choice, in the same order: bigger text gets fewer
        // lines.
        int[] lines = {4, 5, 6, 3};
        TextView preview = activity.findViewById(R.id.TextPreviewMemo);
        // Each pass stores a size and saves the input dialog unchanged, which redraws the preview.
        // A size such as 22 sp is compared as pixels at the test display's density, within 0.01.
        for (int choice = 3; choice >= 0; choice--) {
            prefs.setTextSize(0, choice);
            activity.findViewById(R.id.LayoutInput).performClick();
            click(latestDialog(), R.id.LayoutSave);
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp[choice],
                    activity.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01f);
            assertEquals(lines[choice], preview.getMaxLines());
        }
    }

    @Test
    public void opacityAndTextColorPanels() {
        MainActivity activity = launch(null).get();
        click(openTools(activity), R.id.LayoutOpacity);
        View opacityLayer = activity.findViewById(R.id.LayoutOpacity);
        assertEquals(View.VISIBLE, opacityLayer.getVisibility());
        ((SeekBar) activity.findViewById(R.id.SeekOpacity)).setProgress(35);
        // The seek bar runs opposite to opacity: progress 35 stores 100 - 35 = 65, which shows as
        // 65% and as alpha 0.65 on the sticky image.
        assertEquals(65, prefs.getOpacity(0));
        assertEquals("Opacity 65%", text(activity.findViewById(R.id.TextOpacity)));
        assertEquals(0.65f, activity.findViewById(R.id.ImagePreviewSticky).getAlpha(), 0.001f);
        // A tap inside the panel keeps it open; only a tap on the outer layer closes it.
        activity.findViewById(R.id.LayoutOpacityInner).performClick();
        assertEquals(View.VISIBLE, opacityLayer.getVisibility());
        opacityLayer.performClick();
        assertEquals(View.GONE, opacityLayer.getVisibility());

        click(openTools(activity), R.id.LayoutTextColor);
        ImageView color = activity.findViewById(R.id.ImageColor05);
        // The fifth swatch stores index 4 and colors the preview with text_color_05.
        color.performClick();
        assertEquals(4, prefs.getTextColor(0));
        assertEquals(0xFFBBBBBB, ((ColorDrawable) color.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.text_color_05),
                ((TextView) activity.findViewById(R.id.TextPreviewMemo)).getCurrentTextColor());
        // Back closes the open color panel.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutTextColor).getVisibility());
    }

    @Test
    public void settingsApplyAndAreKept() {
        MainActivity activity = launch(null).get();
        activity.findViewById(R.id.LayoutSetting).performClick();
        Dialog dialog = latestDialog();
        // The third top color and the second bottom color are stored as 0-based indices 2 and 1,
        // and are applied to the top and bottom layouts at once.
        click(dialog, R.id.ImageBgColor03);
        click(dialog, R.id.ImageMenuButtonBgColor02);
        assertEquals(2, prefs.getTopBgColor());
        assertEquals(1, prefs.getBottomBgColor());
        assertEquals(activity.getColor(R.color.top_bg_03),
                ((ColorDrawable) activity.findViewById(R.id.LayoutTop).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.bottom_bg_02),
                ((ColorDrawable) activity.findViewById(R.id.LayoutBottom).getBackground()).getColor());

        // Sound starts out on, so one tap turns it off.
        click(dialog, R.id.ToggleSound);
        assertFalse(prefs.isSoundEnabled());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // Vibration is toggled off and then on again. Closing the dialog vibrates only while
        // vibration is on, so the first close leaves the vibrator still.
        click(dialog, R.id.ToggleVibration);
        click(dialog, R.id.ButtonClose);
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.findViewById(R.id.LayoutSetting).performClick();
        click(latestDialog(), R.id.ToggleVibration);
        click(latestDialog(), R.id.ButtonClose);
        assertTrue(shadowOf(vibrator).isVibrating());

        // the gacha notification needs the notification permission, then exact alarms
        activity.findViewById(R.id.LayoutSetting).performClick();
        ToggleButton gacha = latestDialog().findViewById(R.id.ToggleGachaNotification);
        // Each tap re-checks in order. Without notification permission the toggle stays off. With
        // that permission but no exact alarms, the exact-alarm settings screen opens and the
        // toggle still stays off. Only with both is the setting stored.
        gacha.performClick();
        assertFalse(gacha.isChecked());
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        gacha.performClick();
        assertFalse(gacha.isChecked());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(prefs.isGachaNotificationEnabled());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        gacha.performClick();
        assertTrue(prefs.isGachaNotificationEnabled());
    }

    @Test
    public void starsRefillAndPayForTheGacha() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        prefs.setStarCount(0);
        prefs.setStarUpdatedTime(System.currentTimeMillis() - 17 * 60 * 1000L);
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        // 17 minutes: 3 stars back, 2 minutes kept toward the next
        assertEquals(3, visibleStars(activity));
        // The numbers fit one star per 5 minutes: 3 × 5 = 15, so 2 minutes remain, and the 10000
        // ms tolerance absorbs test run time.
        assertEquals(2 * 60 * 1000L, prefs.getStarRemainTime(), 10000L);

        View gacha = activity.findViewById(R.id.LayoutGacha);
        // The first tap only shows a dialog with a Close button: no star is spent and no activity
        // starts.
        gacha.performClick();
        assertNotNull(latestDialog().findViewById(R.id.ButtonClose));
        assertEquals(3, prefs.getStarCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The next tap spends one star, going from 3 to 2, and opens GachaActivity.
        gacha.performClick();
        assertEquals(2, prefs.getStarCount());
        assertEquals(2, visibleStars(activity));
        assertEquals(GachaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // no star, 1 hour after the last reward: the reward button stays disabled until 3 hours have passed
        prefs.setStarCount(0);
        prefs.setRewardedTime(System.currentTimeMillis() - 60 * 60 * 1000L);
        // Pause and resume make the activity read the changed preferences again.
        controller.pause().resume();
        ImageView image = activity.findViewById(R.id.ImageGacha);
        // The image's tag holds the drawable resource it currently shows, which is how the test
        // tells the states apart.
        assertEquals(R.drawable.btn_reward_disable, image.getTag());
        // With no stars and the reward button disabled, a tap changes nothing.
        gacha.performClick();
        assertEquals(0, prefs.getStarCount());
        // 1 h plus 119 min is 2 h 59 min since the reward, so the button stays disabled. Two more
        // minutes pass 3 h, and the button becomes enabled without a resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(119));
        assertEquals(R.drawable.btn_reward_disable, image.getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(R.drawable.btn_reward, image.getTag());

        // The reward refills all 4 stars, and after a resume the star row and the rewarded message
        // reflect it.
        gacha.performClick();
        assertEquals(4, prefs.getStarCount());
        controller.pause().resume();
        assertEquals(4, visibleStars(activity));
        assertEquals(app.getString(R.string.reward_rewarded_meesage), text(latestDialog().findViewById(R.id.TextMessage)));
    }

    @Test
    public void guidesAndMenuButtons() {
        // The kisekae badge is set before launch so the later tap can be seen clearing it.
        prefs.setKisekaeBadge(true);
        MainActivity activity = launch(null).get();
        View guide = activity.findViewById(R.id.LayoutHowToSetupBase);
        activity.findViewById(R.id.LayoutHowToSetup).performClick();
        Dialog dialog = latestDialog();
        // Opened by hand, the guide dialog shows the don't-show-again row, unlike on first launch.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.LayoutNoDisplay).getVisibility());
        click(dialog, R.id.ToggleNoDisplay);
        // Ticking the row before pressing How-to turns the widget guide off and hides its banner.
        click(dialog, R.id.ButtonHowto);
        assertEquals(InfoHowToSetupWidgetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isWidgetGuideEnabled());
        assertEquals(View.GONE, guide.getVisibility());

        activity.findViewById(R.id.LayoutGame).performClick();
        String game = shadowOf(activity).getNextStartedActivity().getDataString();
        // The game button opens a market page. Its URL is kept to compare with the stamp guide's
        // Download later.
        assertTrue(game, game.startsWith("market://details?id="));

        activity.findViewById(R.id.LayoutPreview).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The preview opens the editor for memo 0, passed as extra_appwidget_id.
        assertEquals(0, edit.getIntExtra("extra_appwidget_id", -1));

        activity.findViewById(R.id.LayoutKisekae).performClick();
        // Tapping kisekae clears its badge in the view and in AppPrefs, then starts
        // MemoKisekaeActivity.
        assertEquals(View.GONE, activity.findViewById(R.id.ImageBadgeKisekae).getVisibility());
        assertFalse(prefs.hasKisekaeBadge());
        assertEquals(MemoKisekaeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        boolean badge = activity.findViewById(R.id.ImageBadgeInfo).getVisibility() == View.VISIBLE;
        activity.findViewById(R.id.LayoutInfo).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info badge's current visibility is passed along. The default is its opposite, so a
        // missing extra fails.
        assertEquals(badge, info.getBooleanExtra("extra_comic_badge", !badge));

        // the next launch shows the stamp guide; where the stamp app is not offered, Download opens the game
        MainActivity next = launch(null).get();
        // With the widget guide off, the banner shows the stamp suggestion instead.
        assertEquals(app.getString(R.string.suggest_stamp), text(next.findViewById(R.id.TextHowtoSetup)));
        next.findViewById(R.id.LayoutHowToSetup).performClick();
        click(latestDialog(), R.id.ToggleNoDisplay);
        click(latestDialog(), R.id.ButtonDownload);
        // The tick before Download turns the stamp suggestion off and hides the banner.
        assertEquals(game, shadowOf(next).getNextStartedActivity().getDataString());
        assertFalse(prefs.isStampSuggestEnabled());
        assertEquals(View.GONE, next.findViewById(R.id.LayoutHowToSetupBase).getVisibility());

        // on a Japanese device it opens the stamp app's market page
        Locale.setDefault(Locale.JAPAN);
        // Re-enabled because the previous step turned it off.
        prefs.setStampSuggestEnabled(true);
        MainActivity ja = launch(null).get();
        ja.findViewById(R.id.LayoutHowToSetup).performClick();
        click(latestDialog(), R.id.ButtonDownload);
        String stamp = shadowOf(ja).getNextStartedActivity().getDataString();
        // The stamp app's page also carries a referrer parameter.
        assertTrue(stamp, stamp.startsWith("market://details?id=org.garvivo.android.linestampcreators&referrer="));
    }

    @Test
    public void launchIntentsForUpgradeBonusAndWidgets() {
        prefs.setLaunchCount(1);
        // The upgrade action shows the one-button dialog with upgrade_message.
        launch(new Intent("action_upgrade_notify"));
        assertEquals(app.getString(R.string.upgrade_message), text(latestDialog().findViewById(R.id.TextMessage)));

        prefs.setFirstGacha(false);
        prefs.setStarCount(0);
        // Characters 0 to 2 are owned from the start, so the bonus grants the first four unowned
        // ones, 3 to 6, each flagged new, and leaves 7 unowned.
        MainActivity activity = launch(new Intent("action_local_push_bouns")
                .putExtra("extra_key_is_single", false)).get();
        StampResources stamps = StampResources.getInstance();
        for (int stamp = 3; stamp <= 6; stamp++) {
            assertTrue(stamps.isOwned(stamp) && stamps.isNew(stamp));
        }
        assertFalse(stamps.isOwned(7));
        // The grant lights the kisekae badge, and the bonus dialog shows four stamp images.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageBadgeKisekae).getVisibility());
        assertNotNull(latestDialog().findViewById(R.id.ImageStamp04));
        // With 0 stars, the dialog's gacha button leads to the not-enough-stars message, read as
        // the first child beside the Close button.
        click(latestDialog(), R.id.ButtonGacha);
        assertEquals(app.getString(R.string.not_enough_star),
                text(((ViewGroup) latestDialog().findViewById(R.id.ButtonClose).getParent()).getChildAt(0)));

        // fewer than four left: nothing is granted
        for (int stamp = 7; stamp <= 9; stamp++) {
            // Owning 7 to 9 leaves only 10 and 11 of the 12 characters unowned, so getBonusStamps
            // returns two.
            stamps.setOwned(stamp, true);
        }
        prefs.setKisekaeBadge(false);
        launch(new Intent("action_local_push_bouns"));
        // Stamp 10 stays unowned and the badge stays off.
        assertFalse(stamps.isOwned(10));
        assertFalse(prefs.hasKisekaeBadge());

        prefs.setMemo(7, "widget memo");
        // A big-widget intent for id 7 shows memo 7 in the preview.
        ActivityController<MainActivity> widget = launch(widgetIntent(7, true));
        assertEquals("widget memo", text(widget.get().findViewById(R.id.TextPreviewMemo)));
        // Pausing broadcasts action_pref_changed to the second provider, which matches is_big. Id
        // 7 travels under appWidgetId, AppWidgetManager's extra key.
        widget.pause();
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action_pref_changed", refresh.getAction());
        assertEquals(MemoWidgetProvider2.class.getName(), refresh.getComponent().getClassName());
        assertEquals(7, refresh.getIntExtra("appWidgetId", 0));
    }
}
