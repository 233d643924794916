/*
 * Shows the information screen. The new-comic label becomes visible only when the launching intent
 * carries extra_comic_badge set to true; without the extra it keeps the layout's default.
 */
package org.garvivo.android.truffmemo.ui;

import android.os.Bundle;
import android.view.View;

import org.garvivo.android.truffmemo.R;

import base.BaseActivity;

/**
 * お知らせ画面。水曜のバッジから開いたときは新しい漫画を知らせる。
 */
public class InfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        if (getIntent().getBooleanExtra("extra_comic_badge", false)) {
            findViewById(R.id.TextComicNew).setVisibility(View.VISIBLE);
        }
    }
}
