// Stand-in for the AppLovin MAX SDK: a rewarded ad, one per ad unit id. loadAd() loads a blank
// ad and calls onAdLoaded on the main looper; showAd() uses up the loaded ad and calls
// onAdDisplayed, onUserRewarded, then onAdHidden on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final MaxReward reward = new MaxReward() {
    };

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd();
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    @Override
    void onDisplayed(MaxRewardedAdListener listener) {
        listener.onUserRewarded(ad, reward);
    }
}
