/*
 * Starts the screens MainActivity opens with the intents it uses, drives their views, and checks
 * the state each one leaves in the shared AppPrefs and StampResources singletons. Later launches
 * of MainActivity or MemoKisekaeActivity show that state. The kisekae test marks stamp 5 owned and
 * new before starting the screen. The gacha test reads back whichever stamp the screen granted.
 * The edit test pauses MainActivity so its resume must pick up the saved memo.
 */
package org.garvivo.android.truffmemo.ui;

import static org.garvivo.android.truffmemo.TestSupport.launch;
import static org.garvivo.android.truffmemo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.TestSupport;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import util.StampResources;

/** The screens MainActivity opens, started as it starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * These singletons are the same store the screens read and write, so values set here reach
     * every screen started within a test.
     */
    private final AppPrefs prefs = AppPrefs.getInstance();
    private final StampResources stamps = StampResources.getInstance();

    /**
     * setClassName binds the intent to the app's package and the given screen; setup() runs the
     * lifecycle through resume before the activity is returned.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClassName("org.garvivo.android.truffmemo",
                screen.getName())).setup().get();
    }

    /**
     * Reads back, through the Robolectric shadow, which drawable resource the view's background
     * was created from.
     */
    private static int drawnResource(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void kisekaeOffersStickiesAndOwnedCharactersAndSetsTheMemosChoice() {
        stamps.setOwned(5, true);
        stamps.setNew(5, true);
        MemoKisekaeActivity kisekae = start(MemoKisekaeActivity.class, new Intent().putExtra("extra_appwidget_id", 3));
        LinearLayout stickies = kisekae.findViewById(R.id.LayoutStickies);
        LinearLayout characters = kisekae.findViewById(R.id.LayoutCharacters);
        assertEquals(StampResources.STICKY_BACKGROUNDS.length, stickies.getChildCount());
        // owned from the start: 0, 1, 2; then 5, marked new
        assertEquals(4, characters.getChildCount());
        // A stamp still marked new gets a ColorDrawable background as its marker; an owned stamp
        // that is not new has none.
        assertTrue(characters.getChildAt(3).getBackground() instanceof ColorDrawable);
        assertEquals(null, characters.getChildAt(0).getBackground());

        // The clicks are stored under widget id 3, the id passed in the intent extra.
        stickies.getChildAt(2).performClick();
        characters.getChildAt(3).performClick();
        assertEquals(2, prefs.getSticky(3));
        assertEquals(5, prefs.getCharacter(3));
        assertFalse(stamps.isNew(5));
        // Picking the new character clears its new flag and removes the marker.
        assertEquals(null, characters.getChildAt(3).getBackground());

        MainActivity main = launch(TestSupport.widgetIntent(3, false)).get();
        // Indices map to one-based resource names: sticky 2 gives sticky_03 and character 5 gives
        // character_06.
        assertEquals(R.drawable.sticky_03, drawnResource(main.findViewById(R.id.ImagePreviewSticky)));
        assertEquals(R.drawable.character_06, drawnResource(main.findViewById(R.id.ImagePreviewCharacter)));
    }

    @Test
    public void gachaGrantsOneNewStampThatKisekaeThenOffers() {
        GachaActivity gacha = start(GachaActivity.class, new Intent());
        // -1 means no new stamp found yet; the assert inside the loop fails on a second new stamp,
        // so at most one was granted.
        int won = -1;
        for (int i = 0; i < StampResources.CHARACTER_BACKGROUNDS.length; i++) {
            if (stamps.isNew(i)) {
                assertEquals(-1, won);
                won = i;
            }
        }
        assertTrue(stamps.isOwned(won));
        assertTrue(prefs.hasKisekaeBadge());
        assertEquals(stamps.getImageResource(won),
                shadowOf(((ImageView) gacha.findViewById(R.id.ImageStamp01)).getDrawable()).getCreatedFromResId());

        MemoKisekaeActivity kisekae = start(MemoKisekaeActivity.class, new Intent());
        LinearLayout characters = kisekae.findViewById(R.id.LayoutCharacters);
        boolean offered = false;
        for (int i = 0; i < characters.getChildCount(); i++) {
            // Each character view's tag holds its stamp index, and won is boxed to an Integer for
            // equals.
            offered |= characters.getChildAt(i).getTag().equals(won);
        }
        assertTrue(offered);
    }

    @Test
    public void memoEditSavesAndMainShowsItOnResume() {
        ActivityController<MainActivity> main = launch(null);
        // Pausing first means only the resume can show the edited text.
        main.pause();
        MemoEditActivity edit = start(MemoEditActivity.class, new Intent().putExtra("extra_appwidget_id", 0));
        ((EditText) edit.findViewById(R.id.EditMemo)).setText("edited");
        edit.findViewById(R.id.ButtonSave).performClick();
        // Saving finishes the editor, which sends control back to MainActivity.
        assertTrue(edit.isFinishing());
        main.resume();
        assertEquals("edited", text(main.get().findViewById(R.id.TextPreviewMemo)));
    }

    @Test
    public void infoMarksTheNewComicOnlyFromTheBadge() {
        // The same screen is started twice, differing only in the badge flag.
        InfoActivity badge = start(InfoActivity.class, new Intent().putExtra("extra_comic_badge", true));
        assertEquals(View.VISIBLE, badge.findViewById(R.id.TextComicNew).getVisibility());
        InfoActivity plain = start(InfoActivity.class, new Intent().putExtra("extra_comic_badge", false));
        assertEquals(View.GONE, plain.findViewById(R.id.TextComicNew).getVisibility());
    }

    @Test
    public void howToSetupWidgetShowsTheSteps() {
        InfoHowToSetupWidgetActivity howTo = start(InfoHowToSetupWidgetActivity.class, new Intent());
        // The content frame's first child is the screen's own root view, which is expected to hold
        // the how-to text.
        View content = howTo.findViewById(android.R.id.content);
        assertEquals(howTo.getString(R.string.howto_widget_text),
                text(((android.view.ViewGroup) content).getChildAt(0)));
    }
}
