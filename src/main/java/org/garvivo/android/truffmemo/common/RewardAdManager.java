/*
 * Process-wide singleton that holds at most one loaded rewarded ad until it is shown. load waits
 * until three hours after the last stored reward time, while loadImmediately loads at once. A
 * separate rewarded flag is set, read and cleared by callers.
 */
package org.garvivo.android.truffmemo.common;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * リワード広告の読み込みと表示
 */
public class RewardAdManager {
    /** リワードの間隔（3時間） */
    public static final long REWARD_INTERVAL = 60 * 1000 * 60 * 3L;
    private static final String AD_UNIT_ID = "reward";
    private static final RewardAdManager instance = new RewardAdManager();

    private RewardedAd rewardedAd;
    private boolean rewarded;

    public interface RewardCallback {
        void onAdLoaded();

        void onAdFailed();
    }

    public static RewardAdManager getInstance() {
        return instance;
    }

    /** すぐに広告を読み込む */
    public void loadImmediately(Activity activity, final RewardCallback callback) {
        RewardedAd.load(activity, AD_UNIT_ID, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(String error) {
                rewardedAd = null;
                callback.onAdFailed();
            }
        });
    }

    /** 前回のリワードから3時間たってから広告を読み込む */
    public void load(final Activity activity, final RewardCallback callback) {
        // Delay example: a reward stored one hour ago gives an elapsed time of 3,600,000 ms and a
        // delay of 7,200,001 ms. With no reward stored the time is 0, elapsed is huge and the
        // delay is 1 ms. abs turns a stored time in the future into a positive distance.
        long elapsed = Math.abs(System.currentTimeMillis() - AppPrefs.getInstance().getRewardedTime());
        UiHandler.postDelayed(new UiHandler.UiTask() {
            @Override
            public void run() {
                // Skips loading if the activity is closing by the time the delay ends.
                if (!activity.isFinishing()) {
                    loadImmediately(activity, callback);
                }
            }
        }, Math.max(0L, REWARD_INTERVAL - elapsed) + 1);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (rewardedAd != null) {
            rewardedAd.show(activity, listener);
            // Cleared after show so the same ad is never shown twice; another load is needed.
            rewardedAd = null;
        }
    }

    public void setRewarded() {
        rewarded = true;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void clearRewarded() {
        rewarded = false;
    }
}
