/*
 * Static helpers shared across screens: a themed color lookup, a random index that can skip one
 * value, detecting and launching an installed app, and opening the game directly or through its
 * Play Store page.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;
import java.util.Random;

/**
 * 共通の小さな処理
 */
public class AppUtils {
    /** ゲームアプリのパッケージ名 */
    private static final String GAME_PACKAGE = "org.garvivo.android.game";
    private static final Random random = new Random();

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /**
     * 0..n-1 の乱数を返す。except (-1: なし) は返さない。
     */
    public static int randomInt(int n, int except) {
        // With except -1 or out of range there is no exclusion, and any of 0..n-1 can come back.
        if (except < 0 || except >= n) {
            return random.nextInt(n);
        }
        // Draws from n-1 values and shifts those at or above except up by one, so each other value
        // stays equally likely. For example, n=5 and except=2 draw 0..3 and map 2 and 3 to 3 and
        // 4. Here n must be at least 2, since nextInt(0) throws.
        int value = random.nextInt(n - 1);
        return value >= except ? value + 1 : value;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 only asks whether the package exists; a missing package throws and yields
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** マーケットのリンクに付けるリファラ */
    public static String getReferrer(Context context) {
        // %3D is the URL-encoded equals sign, so the whole utm_source=package pair stays inside
        // the referrer parameter's value.
        return "utm_source%3D" + context.getPackageName();
    }

    /** LINEスタンプアプリは日本語の端末でのみ提案する */
    public static boolean canSuggestStamp() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    /** ゲームを開く。インストールされていなければマーケットを開く。 */
    public static void openGame(Activity activity) {
        if (isAppInstalled(activity, GAME_PACKAGE)) {
            launchApp(activity, GAME_PACKAGE);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GAME_PACKAGE
                    + "&referrer=" + getReferrer(activity)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Google Playアプリが端末に無い場合は、何もしない。
        }
    }
}
