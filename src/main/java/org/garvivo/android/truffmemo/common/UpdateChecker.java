/*
 * Reads the installed version code, saves it, and shows the upgrade notice only when a recorded
 * older version was replaced by a newer one. A first run, with 0 stored, saves silently.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import util.UpgradeNotifier;

/**
 * 前回起動時のバージョンと比べて、アップデートされていたら知らせる
 */
public class UpdateChecker {
    public void check(Activity activity) {
        int current;
        try {
            current = (int) activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int last = AppPrefs.getInstance().getLastVersionCode();
        AppPrefs.getInstance().setLastVersionCode(current);
        if (last != 0 && last < current) {
            UpgradeNotifier.showUpgrade(activity);
        }
    }
}
