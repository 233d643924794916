/*
 * Large memo widget: same drawing and tap handling, with the larger layout and is_big set to true.
 */
package org.garvivo.android.truffmemo.provider;

import org.garvivo.android.truffmemo.R;

/**
 * ホーム画面のメモ（大）
 */
public class MemoWidgetProvider2 extends MemoWidgetProvider {
    @Override
    protected int getLayoutId() {
        return R.layout.widget_memo2;
    }

    @Override
    protected boolean isBig() {
        return true;
    }
}
