package br.anime.tv.animetv.animes.online.module.ad;

import android.os.Handler;

import br.anime.tv.animetv.animes.online.base.BaseActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import common.AppLog;
import de.greenrobot.event.EventBus;
import events.PlayButtonEvent;

/**
 * Keeps one rewarded ad loaded and turns a granted reward into a PlayButtonEvent for listeners.
 */
public class RewardedAdManager implements MaxRewardedAdListener {

    private int retryCount;
    private MaxRewardedAd rewardedAd;
    String tag = RewardedAdManager.class.getSimpleName();
    static BaseActivity activity;
    String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    static RewardedAdManager instance;
    private RewardedAdManager(BaseActivity activity) {
        this.activity = activity;
        createRewardedAd();
    }

    public static RewardedAdManager getInstance(BaseActivity activity){
        // The static activity is replaced on each call. The ad itself keeps the activity from the
        // first call.
        RewardedAdManager.activity = activity;
        if (instance==null){
            instance = new RewardedAdManager(activity);
        }
        return instance;
    }

    void createRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance( adUnitId, activity );
        rewardedAd.setListener( this );

        // Load the first rewarded ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        AppLog.d(tag,"onAdLoaded");
        // Rewarded ad is ready to be shown.

        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        AppLog.d(tag,"onAdLoadFailed");
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryCount++;
        // Retries after 2, 4, 8, 16, 32 s, then every 64 s until a load succeeds and resets the
        // count.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        AppLog.d(tag,"onAdDisplayFailed");
        // Rewarded ad failed to display. Load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        AppLog.d(tag,"onAdDisplayed");

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        AppLog.d(tag,"onAdClicked");

    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        AppLog.d(tag,"onAdHidden");
        // rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
        AppLog.d(tag,"onUserRewarded");
        // This event is the only reward signal other code gets. It goes to the de.greenrobot
        // EventBus, and only on the reward callback, not on display or hide.
        EventBus.getDefault().post(new PlayButtonEvent());
        // Rewarded ad was displayed and user should receive the reward
    }
    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }
}
