// Stand-in of the Google Mobile Ads SDK (not served by any reachable registry): no ad is fetched or shown;
// a load succeeds once the SDK is initialised, and showing the ad grants its reward at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private boolean shown;

    public static void load(Context context, String adUnitId, RewardedAdLoadCallback callback) {
        // Calls back before returning, where the SDK loads asynchronously.
        if (MobileAds.isInitialized()) {
            callback.onAdLoaded(new RewardedAd());
        } else {
            callback.onAdFailedToLoad("MobileAds is not initialized");
        }
    }

    /** An ad is shown once; a second show grants nothing. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            return;
        }
        shown = true;
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        });
    }
}
