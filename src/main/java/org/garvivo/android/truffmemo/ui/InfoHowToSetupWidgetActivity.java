/*
 * Shows the widget setup instructions; ArtsPinAppWidgetUtils opens it when the launcher cannot pin
 * widgets.
 */
package org.garvivo.android.truffmemo.ui;

import android.os.Bundle;

import org.garvivo.android.truffmemo.R;

import base.BaseActivity;

/**
 * ウィジェットの置き方
 */
public class InfoHowToSetupWidgetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_widget);
    }
}
