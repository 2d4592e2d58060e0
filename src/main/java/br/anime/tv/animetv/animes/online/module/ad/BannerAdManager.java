/*
 * Keeps one process-wide MREC banner view from AppLovin MAX that screens can place in their
 * layouts. The first getInstance call builds the view with that activity, registers this object as
 * its listener and starts a load. Later calls return the same object and ignore their argument. A
 * failed load schedules a retry after a growing delay, and a successful load resets the retry
 * counter.
 */
package br.anime.tv.animetv.animes.online.module.ad;

import android.os.Handler;

import br.anime.tv.animetv.animes.online.base.BaseActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.concurrent.TimeUnit;

import common.AppLog;

public class BannerAdManager implements MaxAdViewAdListener {

    /**
     * Counts consecutive failed loads. It sets the retry delay and goes back to 0 on each
     * successful load.
     */
    private int retryCount;
    private MaxAdView adView;
    String tag = BannerAdManager.class.getSimpleName();
    BaseActivity activity;
    String adUnitId = "YOUR_MREC_AD_UNIT_ID";
    static BannerAdManager instance;

    private BannerAdManager(BaseActivity activity) {
        this.activity = activity;
        createAdView();
    }

    /**
     * The activity argument is used only when the instance is first built, so every later caller
     * gets the view created with that first activity.
     */
    public static BannerAdManager getInstance(BaseActivity activity){
        if (instance==null){
            instance = new BannerAdManager(activity);
        }
        return instance;
    }

    void createAdView() {
        adView = new MaxAdView( adUnitId, MaxAdFormat.MREC, activity );
        adView.setListener( this );

        // Load the ad
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Ad view is loaded.
        AppLog.d(tag,"onAdLoaded");
        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Ad view failed to load.
        // Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
        AppLog.d(tag,"onAdLoadFailed");
        retryCount++;
        // The delay doubles with each failure and stops growing at the sixth. Retry 1 waits 2 s,
        // retry 3 waits 8 s, and retry 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

        // The no-argument Handler binds to the looper of the thread that delivered this failure
        // callback, so the retry load runs on that thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                adView.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        AppLog.d(tag,"onAdDisplayFailed");
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        AppLog.d(tag,"onAdClicked");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) {
    }

    public MaxAdView getAdView() {
        return adView;
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        AppLog.d( tag, "onAdExpanded");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        AppLog.d( tag, "onAdCollapsed");
    }
}
