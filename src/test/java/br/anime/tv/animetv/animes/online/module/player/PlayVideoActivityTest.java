/*
 * Robolectric tests of PlayVideoActivity with a Brazilian Portuguese locale, each starting from a
 * fresh MainActivity with the local server running. open() goes the way a user does: it starts
 * PlaySelectActivity for an anime and episode, waits for its server rows and clicks the row of the
 * wanted server number. The checks read the player's control views by bar and index, the Analytics
 * lines in ShadowLog, the requests the server logged, the viewed-episode repository and the
 * play-success counter in Prefs.
 */
package br.anime.tv.animetv.animes.online.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.Prefs;

/** The player screen, reached from the server choice, on a device in Brazil. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PlayVideoActivityTest extends FreshStart {
    private MainActivity main;

    @Before
    public void home() throws Exception {
        // The server is started before MainActivity, so requests made while the app starts reach
        // it.
        server = AppHost.startServer();
        main = FreshStart.main();
    }

    /** Server choice for the episode, then a click on the row of the given server. */
    private PlayVideoActivity open(int animeId, int episodeId, int serverNo) {
        PlaySelectActivity.start(main, new AnimeRepository().getAnimeById(animeId), new EpisodeRepository().getEpisodeById(episodeId));
        PlaySelectActivity select = next(main, PlaySelectActivity.class);
        RecyclerView rows = select.findViewById(R.id.recyclerview_players);
        // Rows appear only after the player list has been loaded; the extra 100 ms lets them be
        // laid out before children are read.
        AppHost.runUntil(() -> rows.getAdapter().getItemCount() > 0, 10_000);
        AppHost.advance(Duration.ofMillis(100));
        // Child i is paired with adapter item i, which holds while all rows are laid out from the
        // top with no header; when no row has the server number, nothing is clicked and next()
        // finds no player.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((players) ((HeaderFooterAdapter) rows.getAdapter()).getItem(i)).getServer() == serverNo) {
                rows.getChildAt(i).performClick();
                break;
            }
        }
        return next(select, PlayVideoActivity.class);
    }

    private static View control(PlayVideoActivity play, int bar, int index) {
        // The bars are children of the control view; as these tests use them, bar 0 holds back
        // (0), title (1) and cast (2), and bar 1 holds play/pause at 2, with 0 and 3 the buttons
        // that log rewind and forword.
        return ((ViewGroup) play.playerView.controlView.getChildAt(bar)).getChildAt(index);
    }

    private static boolean analyticsLogged(String event, String part) {
        // Messages start with the event name and a space, so "play_start" does not also match a
        // longer event name sharing that start.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith(event + " ") && l.msg.contains(part));
    }

    private boolean requested(String path) {
        // List contains() compares whole entries, so the logged line must equal "GET " plus the
        // path.
        return server.requests().contains("GET " + path);
    }

    private static boolean playTo(PlayVideoActivity play, long positionMs) {
        // Each poll moves the clock 50 ms so the player advances; the result is false when the
        // position is not reached within 15 s.
        return AppHost.runUntil(() -> {
            AppHost.advance(Duration.ofMillis(50));
            return play.player.getCurrentPosition() >= positionMs;
        }, 15_000);
    }

    @Test
    public void directLinkPlaysThroughTheCacheAndLeavingCounts() {
        // Anime 1, episode 101 on server 1 is a direct media link.
        PlayVideoActivity play = open(1, 101, 1);
        assertEquals("EP 1 - Lâmina do Crepúsculo", ((TextView) control(play, 0, 1)).getText().toString());
        assertTrue(AppHost.runUntil(() -> requested("/media/ep101.wav"), 10_000));
        assertTrue(playTo(play, 100));
        assertTrue(analyticsLogged("play_start", "episodeId=101"));
        // A stored cache key shows that the media was read through the app's cache.
        assertFalse(MyApplication.getInstance().cache.getKeys().isEmpty());

        // The back control ends the activity, which counts one success and stores the viewed
        // record; the duration is 1000 because the media lasts one second.
        control(play, 0, 0).performClick();
        assertTrue(play.isFinishing());
        assertEquals(1, Prefs.getInt(play, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY));
        Episodes4ViewedObj viewed = new ViewedEpisodeRepository().getViewedById(101);
        assertEquals(1, viewed.getIs_viewed());
        assertTrue(viewed.getPosition_player() >= 100);
        assertEquals(1000, viewed.getDuration());
    }

    @Test
    public void controlsActAndLog() {
        PlayVideoActivity play = open(1, 101, 1);
        assertTrue(playTo(play, 1));
        play.player.seekTo(0); // the one-second media may already have ended
        // Controls may be hidden by then; waiting until play/pause is visible makes the click
        // reach it.
        assertTrue(AppHost.runUntil(() -> control(play, 1, 2).getVisibility() == View.VISIBLE, 5_000));
        control(play, 1, 2).performClick();
        assertFalse(play.player.getPlayWhenReady());
        assertTrue(analyticsLogged("play_action", "action=pause"));
        // Pausing opens a dialog that is closed through its img_close_video view before the other
        // controls are used.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.img_close_video).performClick();
        control(play, 1, 3).performClick();
        control(play, 1, 0).performClick();
        assertTrue(analyticsLogged("play_action", "action=forword"));
        assertTrue(analyticsLogged("play_action", "action=rewind"));

        // Cast without the casting app: the title/content dialog; with it: the app gets the URL.
        control(play, 0, 2).performClick();
        // A dialog other than the pause one must be the one now showing.
        assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Once the casting app's package is installed, the cast control starts it with the media
        // URL instead of showing the dialog.
        shadowOf(play.getPackageManager()).installPackage(newPackage("com.instantbits.cast.webvideo"));
        control(play, 0, 2).performClick();
        Intent cast = shadowOf(play).getNextStartedActivity();
        assertEquals("com.instantbits.cast.webvideo", cast.getPackage());
        assertEquals(server.origin() + "/media/ep101.wav", cast.getDataString());
    }

    private static PackageInfo newPackage(String name) {
        // Package name and application info are all the package manager needs for the cast lookup
        // to find the app.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /**
     * A saved position is resumed on the first ready state only when 100 ms or more were left, and a
     * pause before it keeps it. Driven on episode 301, whose link never gives a URL, so the player
     * itself never becomes ready.
     */
    @Test
    public void resumeNeedsAtLeast100msLeft() {
        // With a duration of 1000, position 900 leaves 100 ms and 901 leaves 99 ms.
        for (int position : new int[]{900, 901}) {
            Episodes4ViewedObj viewed = new EpisodeRepository().getEpisodeById(301).getEpisodes4ViewedObj();
            viewed.setPosition_player(position);
            viewed.setDuration(1000);
            // All viewed rows are deleted before saving, so each pass starts with only this
            // position stored.
            new ViewedEpisodeRepository().deleteAllViewed();
            new ViewedEpisodeRepository().saveViewed(viewed);
            PlayVideoActivity play = open(3, 301, 2);
            controllerOf(play).pause().resume(); // covered (an ad) before the link is resolved
            // The pause before the link resolves must leave the saved position untouched.
            assertEquals(position, new ViewedEpisodeRepository().getViewedById(301).getPosition_player());
            // The listener is called directly with STATE_READY, since on episode 301 the player
            // never reaches it.
            play.onPlaybackStateChanged(null, Player.STATE_READY);
            // 100 ms left: resumed there; 99 ms left: not.
            assertEquals(position == 900, play.player.getCurrentPosition() == position);
        }
        assertTrue(analyticsLogged("play_start", "episodeId=301"));
    }

    @Test
    public void server2LinkIsResolvedToItsPlayUrl() {
        PlayVideoActivity play = open(8, 801, 2);
        assertTrue(AppHost.runUntil(() -> requested("/media/ep801-1080.wav"), 10_000));
        // The link request must come before the media request, showing that the media URL came
        // from the link's answer.
        assertTrue(server.requests().indexOf("GET /link/5") < server.requests().indexOf("GET /media/ep801-1080.wav"));
        assertTrue(analyticsLogged("parse_suc", "episodeId=801"));
        assertEquals(View.GONE, play.findViewById(R.id.buffering_prompt).getVisibility());

        // An answer without play_url: nothing is played, the loading view gives way to the error,
        // leaving stores nothing.
        PlayVideoActivity none = open(3, 301, 2);
        assertTrue(AppHost.runUntil(() -> requested("/link/8"), 10_000));
        // A condition that is never met just moves the clock 300 ms, leaving time for any late
        // request.
        AppHost.runUntil(() -> false, 300);
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("ep301")));
        assertEquals(View.GONE, none.findViewById(R.id.buffering_prompt).getVisibility());
        assertEquals(none.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        none.exitActivity();
        assertNull(new ViewedEpisodeRepository().getViewedById(301));
        // The counter is read on main and stays 0: neither the first player nor this one has been
        // left through the back control.
        assertEquals(0, Prefs.getInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY));
        // An answer without play_url is not logged as a parse failure; only the broken link below
        // is.
        assertFalse(analyticsLogged("parse_fail", ""));

        // A link that fails: parse_fail.
        players broken = new players();
        broken.setServer(2);
        broken.setLink(server.origin() + "/link/99");
        PlayVideoActivity.start(main, new AnimeRepository().getAnimeById(3), new EpisodeRepository().getEpisodeById(301), broken);
        PlayVideoActivity failed = next(main, PlayVideoActivity.class);
        assertTrue(AppHost.runUntil(() -> analyticsLogged("parse_fail", "/link/99"), 10_000));
        AppHost.runUntil(() -> false, 300);
        assertEquals(View.GONE, failed.findViewById(R.id.buffering_prompt).getVisibility());
    }

    /** Leaving counts a successful play only from position 100 ms; the record is saved either way. */
    @Test
    public void successCountNeeds100ms() {
        for (int position : new int[]{99, 100}) {
            PlayVideoActivity play = open(1, 101, 1);
            play.player.seekTo(position);
            control(play, 0, 0).performClick();
            // Integer division gives the expected count: 99 / 100 = 0 after the first pass, 100 /
            // 100 = 1 after the second, so the 99 ms exit added nothing.
            assertEquals(position / 100, Prefs.getInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY));
            assertEquals(position, new ViewedEpisodeRepository().getViewedById(101).getPosition_player());
        }
    }
}
