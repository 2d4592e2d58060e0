/*
 * Drives the app's dialogs and toasts under Robolectric with Brazilian Portuguese resources,
 * reading each dialog through ShadowDialog and pressing its buttons as a user would. Every test
 * starts the local server through AppHost and stores it in the inherited server field before it
 * opens Home with FreshStart.main, because Home's start-up reads the config that server hands out.
 * Results are checked in three places: the next activity the screen started, the counters held in
 * Prefs, and the lines FreshStart.logged counts under the Analytics tag.
 */
package br.anime.tv.animetv.animes.online.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.animes.EpispdesListActivity;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.firebase.entity.AppVersionInfo;
import br.anime.tv.animetv.animes.online.module.main.frag.EspanolLatinoFragment;
import br.anime.tv.animetv.animes.online.module.main.util.UpdateChecker;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;
import br.anime.tv.animetv.animes.online.module.player.view.MyPlayerView15;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.Prefs;

/** The dialogs, each from the screen that shows it, and the toasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class DialogsTest extends FreshStart {
    /**
     * Looks the view up inside the dialog and reads its text; an id the dialog lacks fails with a
     * NullPointerException, and a view that is not a TextView fails with a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateAboveTheVersionIsForcedAndOpensTheUrl() throws Exception {
        // The served config has to be chosen before the server starts and Home opens, so that the
        // check Home runs on start-up already sees an upver above the app's version.
        FreshStart.serve(data.getRoot().toPath(), FreshStart.ADS_OFF_UPDATE_ABOVE);
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();

        // The latest shown dialog is the update dialog that Home's start-up raised; no click was
        // needed to open it.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Nova versão", text(update, R.id.textview_title));
        assertEquals("Atualize já", text(update, R.id.textview_content));
        // The forced variant hides the negative button and cannot be cancelled, so the only way
        // out is the positive button.
        assertEquals(View.GONE, update.findViewById(R.id.btn_neg).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        // The positive button fires an ACTION_VIEW intent whose data is the url from the served
        // config.
        update.findViewById(R.id.btn_postive).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
        // No app can open the url: nothing opens and Home stays.
        shadowOf(main.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, so this click starts nothing only if the click handler absorbs that
        // failure.
        update.findViewById(R.id.btn_postive).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).checkActivities(false);
    }

    @Test
    public void updateRuleOnceOnlyAndTheExitDialog() throws Exception {
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();
        // The stand-in config's upver is this app's version code (1): nothing to offer.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // A version info with upver 2, one above version code 1, is passed straight to
        // UpdateChecker.check, which shows the optional variant of the same dialog.
        AppVersionInfo above = new AppVersionInfo();
        above.setUpver(2);
        above.setApp("App");
        above.setDesc("Nova");
        UpdateChecker.check(main, above);
        Dialog update = ShadowDialog.getLatestDialog();
        // Unlike the forced case, this variant shows a visible "Depois" button and lets the dialog
        // be cancelled.
        assertEquals("Depois", text(update, R.id.btn_neg));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_neg).getVisibility());
        assertTrue(shadowOf(update).isCancelable());
        // Dismissing with the negative button leaves the once-only flag set, so the second check
        // with the same newer version shows nothing and the latest dialog is still the same
        // object.
        update.findViewById(R.id.btn_neg).performClick();
        UpdateChecker.check(main, above);
        assertSame(update, ShadowDialog.getLatestDialog());

        // Back on Home: the exit dialog with the banner inside; exit clears the once-only flag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on Home with no drawer open raises the exit dialog instead of finishing at once.
        Dialog exit = ShadowDialog.getLatestDialog();
        // The banner's ad view is moved into the exit dialog: its parent is the dialog's
        // line_ad_root container.
        assertSame(exit.findViewById(R.id.line_ad_root), BannerAdManager.getInstance(main).getAdView().getParent());
        // Exit clears UpdateChecker.dialogShown, finishes Home and empties the shared activity
        // stack.
        exit.findViewById(R.id.btn_exit).performClick();
        assertFalse(UpdateChecker.dialogShown);
        assertTrue(main.isFinishing());
        assertTrue(BaseActivity.activityStack.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rateRuleOnResumeAndVoteToAction() throws Exception {
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();
        // Both screens get anime 1 in the "animes" extra, and the server-choice screen also needs
        // episode 101 in "episodes".
        Intent episodes = new Intent(main, EpispdesListActivity.class).putExtra("animes", new AnimeRepository().getAnimeById(1));
        Intent servers = new Intent(main, PlaySelectActivity.class).putExtra("animes", new AnimeRepository().getAnimeById(1))
                .putExtra("episodes", new EpisodeRepository().getEpisodeById(101));
        // {plays, votes, shown} with the stand-in's rateTime 3: once per new play, plays 1 and 2 only.
        int[][] cases = {{0, 0, 0}, {1, 0, 1}, {1, 1, 0}, {2, 0, 0}, {2, 1, 1}, {3, 2, 0}};
        // Each screen class is paired with its launch intent, and every row of the table runs on
        // both screens.
        Object[][] screens = {{EpispdesListActivity.class, episodes}, {PlaySelectActivity.class, servers}};
        for (Object[] screen : screens) {
            // Read from the table: plays 1 with votes 0 shows the dialog and plays 1 with votes 1
            // does not; plays 2 shows it only with votes 1; plays 0 and plays 3 never show it.
            for (int[] c : cases) {
                Prefs.putInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY, c[0]);
                Prefs.putInt(main, PlayVideoActivity.PLAY_VOTE_TIMES_KEY, c[1]);
                // Shown dialogs pile up across the loop, so each case counts only the dialogs
                // added after its own screen opens.
                int before = ShadowDialog.getShownDialogs().size();
                // Casting screen[0] to an activity class is what the unchecked suppression on the
                // method covers; setup runs the screen through resume, where the rate rule is
                // checked.
                FreshStart.keep(Robolectric.buildActivity((Class<? extends BaseActivity>) screen[0], (Intent) screen[1]).setup());
                // The message names the screen and the case, so a failure points at the row that
                // broke.
                String at = screen[0] + " plays " + c[0] + " votes " + c[1];
                assertEquals(at, c[2], ShadowDialog.getShownDialogs().size() - before);
                // Showing the dialog counts as a vote: the stored count grows by exactly the
                // number shown, so plays 2 with votes 1 ends with votes 2.
                assertEquals(at, c[1] + c[2], Prefs.getInt(main, PlayVideoActivity.PLAY_VOTE_TIMES_KEY));
            }
        }

        // Up to 4 stars: rate_click and a toast; 5 (the big star): the store page.
        for (int star : new int[]{R.id.img_vote_star_4, R.id.img_vote_star_big}) {
            // Plays 1 with votes 0 is the table row that shows the vote dialog on resume.
            Prefs.putInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY, 1);
            Prefs.putInt(main, PlayVideoActivity.PLAY_VOTE_TIMES_KEY, 0);
            EpispdesListActivity screen = FreshStart.keep(Robolectric.buildActivity(EpispdesListActivity.class, episodes).setup());
            Dialog vote = ShadowDialog.getLatestDialog();
            // Submit stays disabled until a star is chosen.
            assertFalse(vote.findViewById(R.id.btn_submit).isEnabled());
            vote.findViewById(star).performClick();
            vote.findViewById(R.id.btn_submit).performClick();
                // Taken before branching: a 4-star submit starts nothing, while a 5-star submit
                // starts the store page.
                Intent next = shadowOf(screen).getNextStartedActivity();
            if (star == R.id.img_vote_star_4) {
                // FreshStart.logged counts Analytics lines with exactly this message, so 1 means
                // the rating event was sent once.
                assertEquals(1, FreshStart.logged("Analytics", "rate_click {rate=4, action=submit}"));
                assertEquals("Tu opinión es bienvenida.", ShadowToast.getTextOfLatestToast());
                assertNull(next);
            } else {
                assertEquals(1, FreshStart.logged("Analytics", "rate_click {rate=5, action=submit}"));
                // The store intent targets the details page of this app's own package and is
                // pinned to one store package.
                assertEquals("market://details?id=" + main.getPackageName(), next.getDataString());
                assertEquals("com.android.vending", next.getPackage());
            }
        }
    }

    @Test
    public void castDialogLoadingAndToasts() throws Exception {
        server = AppHost.startServer();
        MainActivity main = FreshStart.main();

        // Cast without the cast app installed: the title/content dialog offers it.
        PlayVideoActivity player = FreshStart.player(main, 101);
        // The control view's top bar: back, title, cast.
        ((ViewGroup) ((MyPlayerView15) player.findViewById(R.id.video_view)).controlView.getChildAt(0)).getChildAt(2).performClick();
        // Because the cast app is not installed, the cast button raises the offer dialog instead
        // of casting.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Cast Video", text(offer, R.id.textview_title));
        // Accepting the offer opens the cast app's store details page and logs one cast_like
        // event.
        offer.findViewById(R.id.btn_postive).performClick();
        assertEquals("market://details?id=com.instantbits.cast.webvideo", shadowOf(player).getNextStartedActivity().getDataString());
        assertEquals(1, FreshStart.logged("Analytics", "cast_like"));

        // The loading dialog of EspanolLatinoFragment (no menu entry) added to Home's content.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, new EspanolLatinoFragment()).commitNow();
        // Adding the fragment starts its load, which shows Home's loading dialog at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(main.isLoadingShowing());
        // The user cannot cancel the loading dialog; only the end of the load hides it.
        assertFalse(shadowOf(loading).isCancelable());
        // Calling showDefaultLoading again while the dialog is up reuses the same dialog instead
        // of stacking a second one.
        main.showDefaultLoading();
        assertSame(loading, ShadowDialog.getLatestDialog());
        // The load runs off the main thread, so the check polls until the dialog hides and gives
        // up at the 10_000 limit.
        assertTrue(AppHost.runUntil(() -> !loading.isShowing(), 10_000));

        // showToastMessage uses the short duration, and showToastWithDuration with true uses the
        // long one.
        main.showToastMessage("curto");
        assertEquals("curto", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        main.showToastWithDuration("longo", true);
        assertEquals("longo", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
