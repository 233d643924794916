/*
 * Maps character stamp indices to drawables. It reads and writes their owned and new flags in
 * AppPrefs through one shared instance.
 */
package util;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AppPrefs;

/**
 * 着せ替えスタンプ（付箋とキャラクター）。スタンプはキャラクターの番号。
 */
public class StampResources {
    public static final int[] STICKY_BACKGROUNDS = {
            R.drawable.sticky_01, R.drawable.sticky_02, R.drawable.sticky_03,
            R.drawable.sticky_04, R.drawable.sticky_05, R.drawable.sticky_06
    };

    public static final int[] CHARACTER_BACKGROUNDS = {
            R.drawable.character_01, R.drawable.character_02, R.drawable.character_03,
            R.drawable.character_04, R.drawable.character_05, R.drawable.character_06,
            R.drawable.character_07, R.drawable.character_08, R.drawable.character_09,
            R.drawable.character_10, R.drawable.character_11, R.drawable.character_12
    };

    /** 最初から持っているキャラクターの数 */
    private static final int INITIAL_OWNED = 3;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final StampResources instance = new StampResources();

    public static StampResources getInstance() {
        return instance;
    }

    /**
     * Valid stamps are 0 to 11; any other index throws ArrayIndexOutOfBoundsException.
     */
    public int getImageResource(int stamp) {
        return CHARACTER_BACKGROUNDS[stamp];
    }

    public boolean isOwned(int stamp) {
        // The second argument is true only for stamps 0, 1 and 2, the characters held from the
        // start: stamp 2 passes true and stamp 3 passes false.
        return AppPrefs.getInstance().isStampOwned(stamp, stamp < INITIAL_OWNED);
    }

    public void setOwned(int stamp, boolean owned) {
        AppPrefs.getInstance().setStampOwned(stamp, owned);
    }

    public boolean isNew(int stamp) {
        return AppPrefs.getInstance().isStampNew(stamp);
    }

    public void setNew(int stamp, boolean isNew) {
        AppPrefs.getInstance().setStampNew(stamp, isNew);
    }
}
