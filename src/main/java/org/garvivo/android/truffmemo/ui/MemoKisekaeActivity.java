/*
 * Dress-up screen for one memo, chosen by the extra_appwidget_id extra. It lists all stickies and
 * each owned character as tappable images built in code. Tapping a sticky stores it for the memo;
 * tapping a character stores it, clears its new mark and rebuilds the lists so the highlight goes.
 */
package org.garvivo.android.truffmemo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;

import base.BaseActivity;
import util.StampResources;

/**
 * 着せ替え画面：付箋と持っているキャラクターを選ぶ
 */
public class MemoKisekaeActivity extends BaseActivity {
    private int appWidgetId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kisekae);
        appWidgetId = getIntent().getIntExtra("extra_appwidget_id", 0);
        refreshStamps();
    }

    private ImageView addImage(LinearLayout parent, int resId, int index, OnClickListener listener) {
        ImageView image = new ImageView(this);
        // 72 dp in pixels, truncated. At density 2.0 that is 144 px, with 14 px padding on each
        // side (144 / 10 in integer division).
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        image.setPadding(size / 10, size / 10, size / 10, size / 10);
        image.setImageResource(resId);
        // The tag carries the array index, which listeners cast back to Integer to know which item
        // was tapped.
        image.setTag(index);
        image.setOnClickListener(listener);
        parent.addView(image);
        return image;
    }

    /**
     * 付箋はすべて、キャラクターは持っているものだけ並べる。新しいものは背景で示す。
     */
    private void refreshStamps() {
        LinearLayout stickies = (LinearLayout) findViewById(R.id.LayoutStickies);
        LinearLayout characters = (LinearLayout) findViewById(R.id.LayoutCharacters);
        // Clearing first lets refreshStamps run again without duplicating images.
        stickies.removeAllViews();
        characters.removeAllViews();

        OnClickListener stickyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                // No rebuild needed: sticky images show no selection or new state.
                AppPrefs.getInstance().setSticky(appWidgetId, (Integer) v.getTag());
            }
        };
        for (int i = 0; i < StampResources.STICKY_BACKGROUNDS.length; i++) {
            addImage(stickies, StampResources.STICKY_BACKGROUNDS[i], i, stickyListener);
        }

        OnClickListener characterListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                int stamp = (Integer) v.getTag();
                AppPrefs.getInstance().setCharacter(appWidgetId, stamp);
                StampResources.getInstance().setNew(stamp, false);
                refreshStamps();
            }
        };
        StampResources stamps = StampResources.getInstance();
        for (int i = 0; i < StampResources.CHARACTER_BACKGROUNDS.length; i++) {
            // The tag and stored character value are the index i, the same index getImageResource
            // takes and the widget uses into CHARACTER_BACKGROUNDS.
            if (stamps.isOwned(i)) {
                ImageView image = addImage(characters, stamps.getImageResource(i), i, characterListener);
                if (stamps.isNew(i)) {
                    image.setBackgroundColor(Color.parseColor("#FFD54F"));
                }
            }
        }
    }
}
