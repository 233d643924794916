/*
 * Launches MainActivity under Robolectric with the same intent the home-screen launcher sends and
 * lets it run through setup. It then prints the memo preview, characters left, visible stars,
 * gacha label, guide text and the words of any open dialog to standard output. main runs the
 * single @Test through JUnitCore so the class works as a program, and failures go to standard
 * error.
 */
package org.garvivo.android.truffmemo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garvivo.android.truffmemo.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: MainActivity as the launcher starts it, in Robolectric (the Android host here), through the
 * real manifest and resources, and prints what the main screen shows. Not a test: `mvn exec:java` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The exit code is 0 when the run succeeded and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves threads running: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the package and the class are named, so the intent resolves to this app's activity
        // just as the launcher's would.
        launch.setClassName("org.garvivo.android.truffmemo", MainActivity.class.getName());
        // setup() moves the activity through create, start, resume and visible, so the views hold
        // their first-shown values.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        System.out.println("Memo: \"" + text(activity, R.id.TextPreviewMemo) + "\"");
        System.out.println("Left: " + text(activity, R.id.TextLimit));
        int stars = 0;
        for (int id : new int[]{R.id.ImageStar1, R.id.ImageStar2, R.id.ImageStar3, R.id.ImageStar4}) {
            stars += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        System.out.println("Stars: " + stars + " of 4");
        System.out.println("Gacha button: " + text(activity, R.id.TextGacha));
        boolean guide = activity.findViewById(R.id.LayoutHowToSetupBase).getVisibility() == View.VISIBLE;
        System.out.println("Guide: " + (guide ? text(activity, R.id.TextHowtoSetup) : "none"));
        // This is null when no dialog was created, and a dialog that was already dismissed is
        // skipped by isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder words = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), words);
            System.out.println("Dialog open:" + words);
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with all its
     * children. A TextView holding "Hi" adds " [Hi]", and an empty TextView adds nothing.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
