/*
 * Fills an image view and a text view with the bundled banner picture and caption, and makes both
 * open the game through AppUtils.openGame when tapped.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.truffmemo.R;

/**
 * 自社バナー（画像と文言）を表示する。タップでゲームを開く。
 */
public class AdBannerLoader {
    public void show(final Activity activity, ImageView image, TextView text) {
        image.setImageResource(R.drawable.img_banner);
        text.setText(R.string.banner_text);
        // One listener is shared by both views, so a tap on either does the same thing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openGame(activity);
            }
        };
        image.setOnClickListener(listener);
        text.setOnClickListener(listener);
    }
}
