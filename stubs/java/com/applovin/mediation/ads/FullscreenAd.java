// Stand-in for the AppLovin MAX SDK: what its full-screen ads (interstitial, rewarded) share.
// loadAd() loads a blank ad and calls onAdLoaded on the main looper; showAd() uses up the loaded
// ad and calls onAdDisplayed, then onAdHidden, on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd<L extends MaxAdListener> {

    final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad = new MaxAd() {
    };
    L listener;
    boolean ready;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                onDisplayed(listener);
                listener.onAdHidden(ad);
            }
        });
    }

    /** Between onAdDisplayed and onAdHidden. */
    void onDisplayed(L listener) {
    }
}
