package util;

import org.garvivo.android.truffmemo.R;

/**
 * 色の選択肢（res/values/colors.xml）
 */
public class ColorResources {
    /** 文字色パネルの20色 */
    public static final int[] TEXT_COLORS = {
            R.color.text_color_01, R.color.text_color_02, R.color.text_color_03, R.color.text_color_04,
            R.color.text_color_05, R.color.text_color_06, R.color.text_color_07, R.color.text_color_08,
            R.color.text_color_09, R.color.text_color_10, R.color.text_color_11, R.color.text_color_12,
            R.color.text_color_13, R.color.text_color_14, R.color.text_color_15, R.color.text_color_16,
            R.color.text_color_17, R.color.text_color_18, R.color.text_color_19, R.color.text_color_20
    };

    /** 上部の背景色 */
    public static final int[] TOP_BACKGROUNDS = {
            R.color.top_bg_01, R.color.top_bg_02, R.color.top_bg_03, R.color.top_bg_04, R.color.top_bg_05,
            R.color.top_bg_06, R.color.top_bg_07, R.color.top_bg_08, R.color.top_bg_09, R.color.top_bg_10,
            R.color.top_bg_11, R.color.top_bg_12, R.color.top_bg_13, R.color.top_bg_14, R.color.top_bg_15,
            R.color.top_bg_16, R.color.top_bg_17, R.color.top_bg_18
    };

    /** 下部（メニュー）の背景色 */
    public static final int[] BOTTOM_BACKGROUNDS = {
            R.color.bottom_bg_01, R.color.bottom_bg_02, R.color.bottom_bg_03, R.color.bottom_bg_04,
            R.color.bottom_bg_05, R.color.bottom_bg_06, R.color.bottom_bg_07
    };
}
