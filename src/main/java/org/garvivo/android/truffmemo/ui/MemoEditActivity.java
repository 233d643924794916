/*
 * Edit screen for one memo: loads the memo stored under the extra_appwidget_id extra, or 0 if
 * absent, into the text field. Save writes the text back to AppPrefs and closes.
 */
package org.garvivo.android.truffmemo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;

import base.BaseActivity;

/**
 * メモの編集画面
 */
public class MemoEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_edit);
        final int appWidgetId = getIntent().getIntExtra("extra_appwidget_id", 0);

        final EditText edit = (EditText) findViewById(R.id.EditMemo);
        edit.setText(AppPrefs.getInstance().getMemo(appWidgetId));
        findViewById(R.id.ButtonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                // Leaving any other way drops the edits, and nothing here redraws a widget.
                AppPrefs.getInstance().setMemo(appWidgetId, edit.getText().toString());
                finish();
            }
        });
    }
}
