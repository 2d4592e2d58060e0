package br.anime.tv.animetv.animes.online.module.ad;

import android.os.Handler;

import br.anime.tv.animetv.animes.online.base.BaseActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.concurrent.TimeUnit;

import common.AppLog;

/**
 * Process-wide holder for one interstitial ad. It listens to its own callbacks and keeps reloading
 * so that an ad is usually ready to show.
 */
public class InterstitialAdManager implements MaxAdListener {

    private int retryCount;
    private MaxInterstitialAd interstitialAd;
    String tag = InterstitialAdManager.class.getSimpleName();
    BaseActivity activity;
    String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static InterstitialAdManager instance;

    private InterstitialAdManager(BaseActivity activity) {
        this.activity = activity;
        createInterstitialAd();
    }

    /**
     * Only the first caller's activity is kept. Later calls return the existing instance and
     * ignore their argument. Nothing is synchronized, so this is meant for the main thread.
     */
    public static InterstitialAdManager getInstance(BaseActivity activity){
        if (instance==null){
            instance = new InterstitialAdManager(activity);
        }
        return instance;
    }

    void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(adUnitId, AppLovinSdk.getInstance(activity), activity);
        interstitialAd.setListener(this);
        AppLog.d(tag,"createInterstitialAd");
        // Load the first ad
        interstitialAd.loadAd();
    }
    public void destroyAd(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The next getInstance builds a new ad instead of handing out the destroyed one.
        instance = null;
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Interstitial ad is ready to be shown.
        AppLog.d(tag,"onAdLoaded");
        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load.
        // Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
        AppLog.d(tag,"onAdLoadFailed");
        retryCount++;
        // Backoff is 2^min(6, retryCount) seconds: 2, 4, 8, 16, 32, then 64 s for every later
        // failure. onAdLoaded resets the count.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

        // Handler() with no arguments binds to the calling thread's looper, so this callback has
        // to run on a looper thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // Interstitial ad failed to display. Load the next ad.
        AppLog.d(tag,"onAdDisplayFailed");
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        AppLog.d(tag,"onAdClicked");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        AppLog.d(tag,"onAdDisplayed");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        AppLog.d(tag,"onAdHidden");
        // Interstitial ad is hidden. Pre-load the next ad.
        interstitialAd.loadAd();
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
