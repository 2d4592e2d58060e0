/*
 * Starts the app from the splash and checks that it syncs the catalogue from the server, waits out
 * its delay and opens Home with the rows filled, that it still opens Home when the server is down,
 * and that back on the splash opens nothing. The test object itself subscribes to EventBus and
 * counts DataLoadedEvent, which splashToMain() waits on before advancing the 3 s to Home.
 * FreshStart's hooks end the kept screens and stop the server; tearDown here only unregisters the
 * test.
 */
package br.anime.tv.animetv.animes.online.module.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.main.view.HomePtrScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import events.DataLoadedEvent;

/** Splash and Home, from the launcher icon as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashToHomeTest extends FreshStart {
    /**
     * DataLoadedEvent posts received while this test is registered.
     */
    private int dataLoaded;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Found by EventBus through its public name onEvent.
     */
    public void onEvent(DataLoadedEvent event) {
        dataLoaded++;
    }

    private MainActivity splashToMain() {
        LoadActivity splash = keep(AppHost.splash());
        AppHost.runUntil(() -> dataLoaded > 0, 10_000);
        // Even with the data loaded the splash must not start anything before its 3 s pass, so
        // Home's start is timed, not data-driven.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.advance(Duration.ofSeconds(3));
        MainActivity main = next(splash, MainActivity.class);
        AppHost.advance(Duration.ofSeconds(2));
        return main;
    }

    @Test
    public void splashSyncsTheCatalogueAndHomeShowsIt() throws Exception {
        server = AppHost.startServer();
        EventBus.getDefault().register(this);
        MainActivity main = splashToMain();

        // Exactly one DataLoadedEvent; the sync gave 12 anime and 4 episodes for anime 1.
        assertEquals(1, dataLoaded);
        assertEquals(12, new AnimeRepository().listAnimesByName(1, 50).size());
        assertEquals(4, new EpisodeRepository().listEpisodesByAnime(new AnimeRepository().getAnimeById(1), false).size());
        assertTrue(server.requests().stream().anyMatch(line -> line.startsWith("GET /braFileV2/anime_list")));

        // Home: continue watching hidden without history, the other rows filled.
        assertEquals(View.GONE, main.findViewById(R.id.line_current_viewed).getVisibility());
        RecyclerView popular = main.findViewById(R.id.rv_animes_mas_populares);
        assertEquals(12, popular.getAdapter().getItemCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_episodios_recientes)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_animes_recientes)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_animes_mas_vistos)).getAdapter().getItemCount() > 0);
        // Ads are on by the stand-in config: the banner row shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_ad_root).getVisibility());

        // A pull down reloads the rows from the database.
        HomePtrScrollView ptr = main.findViewById(R.id.home_ptr_scrollview);
        // A one-element array lets the anonymous observer raise a count the test reads, which a
        // plain local int would not allow.
        int[] changes = {0};
        popular.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Drags from y 10 to 600 in two moves and releases; the pull must notify the popular
        // adapter.
        pull(ptr, 10, 600);
        assertTrue("pull-down reloads Home", changes[0] > 0);

        // A click on an anime opens its detail.
        popular.measure(0, 0);
        // The list gets a measure and layout so getChildAt(0) has a row to click.
        popular.layout(0, 0, 1000, 1000);
        popular.getChildAt(0).performClick();
        assertEquals(AnimesDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownStillOpensMainWithNoRows() throws Exception {
        server = AppHost.startServer();
        // Started and stopped at once, so the splash's sync meets nothing listening; null keeps
        // closeApp() from stopping it again.
        server.stop();
        server = null;
        LoadActivity splash = keep(AppHost.splash());
        // A condition that never holds just runs the loop for the full second so the failing sync
        // can finish.
        AppHost.runUntil(() -> false, 1_000);
        AppHost.advance(Duration.ofSeconds(3));
        MainActivity main = next(splash, MainActivity.class);
        AppHost.advance(Duration.ofSeconds(2));
        // With nothing synced the repository returns null, not an empty list.
        assertNull(new AnimeRepository().listAnimesByName(1, 50));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_animes_mas_populares)).getAdapter().getItemCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothing() throws Exception {
        server = AppHost.startServer();
        LoadActivity splash = keep(AppHost.splash());
        // Back, then a full destroy: 3 s later the splash's timed start must not fire.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controllerOf(splash).pause().stop().destroy();
        AppHost.advance(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void pull(View view, float fromY, float toY) {
        // All four events share the down time t, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
        // The 100 ms advance lets the refresh the pull started run.
        AppHost.advance(Duration.ofMillis(100));
    }
}
