// Stand-in of the Google Mobile Ads SDK (not served by any reachable registry): only what the app calls.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
