package br.anime.tv.animetv.animes.online.module.ad;

import android.os.Handler;

import br.anime.tv.animetv.animes.online.base.BaseActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import events.AdLoadedEvent;
import common.AppLog;

/**
 * Works like InterstitialAdManager but uses its own ad unit, and announces every successful load
 * with an AdLoadedEvent.
 */
public class NotifyingInterstitialAdManager implements MaxAdListener {

    private int retryCount;
    private MaxInterstitialAd interstitialAd;
    String tag = NotifyingInterstitialAdManager.class.getSimpleName();
    static BaseActivity activity;
    String adUnitId = "YOUR_SECOND_INTERSTITIAL_AD_UNIT_ID";
    static NotifyingInterstitialAdManager instance;

    private NotifyingInterstitialAdManager(BaseActivity activity) {
        // This assigns the static field, so every instance shares the same activity.
        this.activity = activity;
        createInterstitialAd();
    }

    public static NotifyingInterstitialAdManager getInstance(BaseActivity activity){
        // The static activity is refreshed on every call, but the ad object keeps the activity it
        // was built with on first construction.
        NotifyingInterstitialAdManager.activity = activity;
        if (instance==null){
            instance = new NotifyingInterstitialAdManager(activity);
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
        // Posted after every load, including reloads after a hide or a display failure. It goes to
        // the EventBus class imported above, so only subscribers of that bus receive it.
        EventBus.getDefault().post(new AdLoadedEvent());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load.
        // Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
        AppLog.d(tag,"onAdLoadFailed");
        retryCount++;
        // Same backoff as the other managers: 2, 4, 8, 16, 32, then 64 s for every later failure.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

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
