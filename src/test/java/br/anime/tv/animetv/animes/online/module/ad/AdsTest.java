/*
 * Drives the app's ad managers through AppLovin's MaxAdListener and checks them by log lines,
 * where FreshStart.logged counts lines with a given tag and message. One test follows the shared
 * banner and the interstitial, rewarded and dialog ads across Home, detail and player. Another
 * serves the ADS_OFF data and expects no ad, one times the retries after failed loads, and one
 * rebuilds destroyed interstitials. All run with pt-BR resources.
 */
package br.anime.tv.animetv.animes.online.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.load.LoadActivity;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;
import br.anime.tv.animetv.animes.online.module.player.view.MyPlayerView15;

import com.applovin.mediation.MaxAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The ads through the AppLovin stand-in, on the screens' rules, and with ads off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class AdsTest extends FreshStart {
    /**
     * The number of onAdDisplayed lines the manager logged, that is, the ads it showed.
     */
    private static long displayed(String manager) {
        return FreshStart.logged(manager, "onAdDisplayed");
    }

    private AnimesDetailActivity openDetail(MainActivity main) {
        // measure(0, 0) is UNSPECIFIED with size 0, and the explicit 1000 x 1000 layout is what
        // makes the RecyclerView create children. Without it, getChildAt(0) would have nothing to
        // click.
        RecyclerView popular = main.findViewById(R.id.rv_animes_mas_populares);
        popular.measure(0, 0);
        popular.layout(0, 0, 1000, 1000);
        popular.getChildAt(0).performClick();
        // As the system does: Home pauses, the detail comes up, then Home stops.
        FreshStart.controllerOf(main).pause();
        AnimesDetailActivity detail = FreshStart.keep(AppHost.follow(main, AnimesDetailActivity.class));
        FreshStart.controllerOf(main).stop();
        // 100 ms lets the detail's posted work run before the caller looks at it.
        AppHost.advance(Duration.ofMillis(100));
        return detail;
    }

    private static View pauseButton(PlayVideoActivity player) {
        // Picks by position the third child of the play button's parent in the player's control
        // view.
        return ((ViewGroup) ((MyPlayerView15) player.findViewById(R.id.video_view)).controlView.playButton.getParent()).getChildAt(2);
    }

    @Test
    public void adsShowAndMoveByTheScreensRules() throws Exception {
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();
        // BannerAdManager holds one banner view, and each screen moves it into its own
        // line_ad_root. Its parent therefore shows which screen has it.
        View banner = BannerAdManager.getInstance(main).getAdView();
        assertSame(main.findViewById(R.id.line_ad_root), banner.getParent());
        // Home's interstitial showed once, reloaded after hiding, and its AdLoadedEvent doesn't show it again.
        assertEquals(1, displayed("NotifyingInterstitialAdManager"));
        assertTrue(NotifyingInterstitialAdManager.getInstance(main).getInterstitialAd().isReady());

        AnimesDetailActivity detail = openDetail(main);
        assertSame(detail.findViewById(R.id.line_ad_root), banner.getParent());
        // Leaving the detail posts AdClosedEvent: Home's next resume shows the other interstitial.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FreshStart.controllerOf(detail).pause().stop();
        // Counting loads before Home resumes lets the assert below show exactly one new load after
        // the interstitial has shown.
        long before = FreshStart.logged("InterstitialAdManager", "onAdLoaded");
        FreshStart.controllerOf(main).restart().start().resume();
        AppHost.advance(Duration.ofMillis(100));
        assertEquals(1, displayed("InterstitialAdManager"));
        assertEquals(before + 1, FreshStart.logged("InterstitialAdManager", "onAdLoaded"));
        assertEquals(1, displayed("NotifyingInterstitialAdManager"));
        assertSame(main.findViewById(R.id.line_ad_root), banner.getParent());

        // The player: the rewarded ad before play; its reward clicks play. A pause shows the ad dialog.
        PlayVideoActivity player = FreshStart.player(main, 101);
        assertEquals(1, displayed("RewardedAdManager"));
        assertEquals(1, FreshStart.logged("Analytics", "play_action {animeId=1, action=play"));
        pauseButton(player).performClick();
        // The pause's ad dialog is the latest one shown. Being not cancelable, it is not dismissed
        // by back or by outside taps.
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(adDialog).isCancelable());
        assertSame(adDialog.findViewById(R.id.line_ad_root), banner.getParent());
        adDialog.findViewById(R.id.img_close_video).performClick();
        // Closing the dialog takes the banner out of the dialog's ad root.
        assertNotSame(adDialog.findViewById(R.id.line_ad_root), banner.getParent());
    }

    @Test
    public void adsOffShowNoAdAndHideTheBanners() throws Exception {
        // The ADS_OFF data is set up before the server starts and before any screen is built.
        FreshStart.serve(data.getRoot().toPath(), FreshStart.ADS_OFF);
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();
        assertEquals(View.GONE, main.findViewById(R.id.line_ad_root).getVisibility());

        AnimesDetailActivity detail = openDetail(main);
        // Pausing and resuming the detail runs its resume path again, and the banner root still
        // stays gone.
        FreshStart.controllerOf(detail).pause().resume();
        assertEquals(View.GONE, detail.findViewById(R.id.line_ad_root).getVisibility());

        PlayVideoActivity player = FreshStart.player(detail, 101);
        // Counting dialogs before the pause tap shows that the tap opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pauseButton(player).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Any PlaySelectActivity left on the stack must have its own ad view gone as well.
        for (android.app.Activity screen : BaseActivity.activityStack) {
            if (screen instanceof PlaySelectActivity) assertEquals(View.GONE, screen.findViewById(R.id.maxadview).getVisibility());
        }

        // Back on Home opens a dialog; with ads off, that dialog's ad root is gone too.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.line_ad_root).getVisibility());
        // No tag logged a display at any point in the run.
        assertEquals(0, ShadowLog.getLogs().stream().filter(l -> "onAdDisplayed".equals(l.msg)).count());
    }

    @Test
    public void failedLoadsRetryWithBackoff() throws Exception {
        server = AppHost.startServer();
        LoadActivity splash = FreshStart.keep(AppHost.splash());
        // All four managers implement MaxAdListener, so the test can report failures to each one
        // as the SDK would.
        MaxAdListener[] managers = {BannerAdManager.getInstance(splash), InterstitialAdManager.getInstance(splash),
                NotifyingInterstitialAdManager.getInstance(splash), RewardedAdManager.getInstance(splash)};
        // 10 ms lets the loads started with the splash run. Clearing the log afterwards leaves
        // only retry loads to count.
        AppHost.advance(Duration.ofMillis(10));
        ShadowLog.clear();
        // Seven failures in a row, as the SDK reports them: retries after 2^min(6, n) s.
        long[] delays = {2, 4, 8, 16, 32, 64, 64};
        for (MaxAdListener manager : managers) {
            for (int i = 0; i < delays.length; i++) manager.onAdLoadFailed("unit", null);
        }
        // now is the milliseconds since the failures were reported, all at time 0, so each advance
        // is measured from there. Each due second is checked 1 ms early and then on time. At due
        // 8, 7.999 s shows 2 loads per manager (the 2 s and 4 s retries) and 8 s shows 3. At 64
        // both capped retries land together, giving 7.
        long now = 0;
        for (long due : new long[]{2, 4, 8, 16, 32, 64}) {
            AppHost.advance(Duration.ofMillis(due * 1000 - 1 - now));
            assertLoads(delays, due - 1);
            AppHost.advance(Duration.ofMillis(1));
            assertLoads(delays, due);
            now = due * 1000;
        }
    }

    @Test
    public void destroyedInterstitialsAreBuiltAgain() throws Exception {
        server = AppHost.startServer();
        LoadActivity splash = FreshStart.keep(AppHost.splash());
        // Destroying both interstitials and then calling getInstance again checks that fresh ones
        // are built and become ready within 10 ms.
        InterstitialAdManager.getInstance(splash).destroyAd();
        NotifyingInterstitialAdManager.getInstance(splash).destroyAd();
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance(splash);
        NotifyingInterstitialAdManager notifying = NotifyingInterstitialAdManager.getInstance(splash);
        AppHost.advance(Duration.ofMillis(10));
        assertTrue(interstitial.getInterstitialAd().isReady());
        assertTrue(notifying.getInterstitialAd().isReady());
        // The other tests start with no interstitial made, as the app does.
        interstitial.destroyAd();
        notifying.destroyAd();
    }

    private static void assertLoads(long[] delays, long bySecond) {
        // A retry whose delay is at most the elapsed seconds has fired, so the expected count is
        // how many delays are at most bySecond. Every manager's tag must have logged that many
        // onAdLoaded lines.
        long expected = java.util.Arrays.stream(delays).filter(d -> d <= bySecond).count();
        for (String tag : new String[]{"BannerAdManager", "InterstitialAdManager", "NotifyingInterstitialAdManager", "RewardedAdManager"}) {
            assertEquals(tag + " loads by " + bySecond + " s", expected, FreshStart.logged(tag, "onAdLoaded"));
        }
    }
}
