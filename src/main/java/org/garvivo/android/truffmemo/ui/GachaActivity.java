/*
 * Gacha screen. On a fresh start it draws a random character stamp, marks it owned and new, and
 * raises the kisekae badge, then shows the stamp's image. The close button plays the click effect
 * and finishes.
 */
package org.garvivo.android.truffmemo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.common.AppUtils;

import base.BaseActivity;
import util.StampResources;

/**
 * がちゃ：星で払ったぶん、スタンプを1つ引く
 */
public class GachaActivity extends BaseActivity {
    private int stamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gacha);

        // 画面の作り直しでは引き直さない
        if (savedInstanceState != null) {
            stamp = savedInstanceState.getInt("stamp");
        } else {
            // Any character index may come up, including one already owned; -1 means no exclusion.
            stamp = AppUtils.randomInt(StampResources.CHARACTER_BACKGROUNDS.length, -1);
            StampResources.getInstance().setOwned(stamp, true);
            StampResources.getInstance().setNew(stamp, true);
            AppPrefs.getInstance().setKisekaeBadge(true);
        }

        ((ImageView) findViewById(R.id.ImageStamp01))
                .setImageResource(StampResources.getInstance().getImageResource(stamp));
        findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("stamp", stamp);
    }
}
