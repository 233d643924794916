/*
 * Dialog without a title bar that shows any view as its content.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * タイトルなしで View を表示するダイアログ
 */
public class ContentDialog extends Dialog {
    public ContentDialog(Context context) {
        super(context);
        // The no-title feature must be requested before content is set, so it happens here in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContent(View view) {
        setContentView(view);
    }
}
