/*
 * Picks bonus stamps from StampResources ownership and stores a bonus count in AppPrefs.
 */
package util;

import org.garvivo.android.truffmemo.common.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * ボーナスで配るスタンプ
 */
public class BonusManager {
    /**
     * まだ持っていないスタンプを先頭から4つまで返す。
     */
    public static List<Integer> getBonusStamps() {
        List<Integer> stamps = new ArrayList<>();
        StampResources res = StampResources.getInstance();
        // Scans characters 0 to 11 in order and stops at four. With only 0 to 2 owned this yields
        // 3, 4, 5 and 6; with only 10 and 11 left unowned it yields two.
        for (int i = 0; i < StampResources.CHARACTER_BACKGROUNDS.length && stamps.size() < 4; i++) {
            if (!res.isOwned(i)) {
                stamps.add(i);
            }
        }
        return stamps;
    }

    public static void saveBonusCount(int count) {
        AppPrefs.getInstance().setBonusCount(count);
    }
}
