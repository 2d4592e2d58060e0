// Stand-in for the AppLovin MAX SDK: an interstitial ad. loadAd() loads a blank ad and calls
// onAdLoaded on the main looper; showAd() uses up the loaded ad and calls onAdDisplayed, then
// onAdHidden on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }
}
