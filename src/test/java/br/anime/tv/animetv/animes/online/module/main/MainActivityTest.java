/*
 * Checks Home's frame: the drawer menu that swaps the content fragment and the header, the share
 * and discord buttons, the continue-watching row, back handling, and the exit dialog. Screens are
 * either built with Robolectric and passed through FreshStart.keep, or opened with main after the
 * server starts when the test needs served data. The clock is moved with AppHost.advance so that
 * delayed work runs. The content on screen is found with shown.
 */
package br.anime.tv.animetv.animes.online.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.main.frag.AnimesListFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.HomeFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.SearchFragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import common.Prefs;

/** MainActivity with its drawer menu, header, share, discord, back handling and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends FreshStart {

    /**
     * Assumes that only one added fragment is visible at a time; returns the first added fragment
     * that is not hidden, or null if there is none.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void menuSwitchesContentAndHeader() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup());
        // Two seconds on the clock let delayed start-up work run before the first checks.
        AppHost.advance(Duration.ofSeconds(2));
        TextView title = main.findViewById(R.id.title);
        View discord = main.findViewById(R.id.btn_right_discord);
        assertTrue(shown(main) instanceof HomeFragment);
        // The version line is the text_version string formatted with 1.0.
        assertEquals(main.getString(R.string.text_version, "1.0"), ((TextView) main.findViewById(R.id.text_version)).getText().toString());

        main.findViewById(R.id.line_left_menu_animes).performClick();
        // Each menu switch is followed by a clock advance, so that the work it posts runs.
        AppHost.advance(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof AnimesListFragment);
        assertEquals(main.getString(R.string.menu_animes), title.getText().toString());
        // The discord button is hidden on the anime list and shown again on Home.
        assertEquals(View.GONE, discord.getVisibility());

        // The header's search button selects search: the title gives way to the search field.
        main.findViewById(R.id.btn_right_search).performClick();
        AppHost.advance(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof SearchFragment);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_search_input).getVisibility());

        main.findViewById(R.id.line_left_menu_home).performClick();
        AppHost.advance(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, discord.getVisibility());
        // Returning to Home brings the discord button back and hides the search field.
        assertEquals(View.GONE, main.findViewById(R.id.rel_search_input).getVisibility());

        main.findViewById(R.id.line_left_menu_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        discord.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        // Discord opens a view intent on the community host.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("community.example", view.getData().getHost());
        shadowOf(main.getApplication()).checkActivities(true); // no app can open it: the screen stays
        discord.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void continueWatchingShowsEveryEpisodeOnceAndOpensTheTappedOne() throws Exception {
        server = AppHost.startServer();
        MainActivity main = main();
        // A fixed base time is lowered by 1000 for each episode in turn, so 101 is the newest view
        // and 302 the oldest.
        long time = 1_700_000_000_000L;
        for (int episodeId : new int[]{101, 102, 103, 104, 201, 202, 203, 301, 302}) { // newest first
            Episodes4ViewedObj record = new EpisodeRepository().getEpisodeById(episodeId).getEpisodes4ViewedObj();
            record.setIs_viewed(1);
            record.setViewTime(time -= 1000);
            new ViewedEpisodeRepository().saveViewed(record);
        }
        // Pausing and resuming Home makes it reload the continue-watching row with the new
        // records.
        controllerOf(main).pause().resume();
        RecyclerView row = main.findViewById(R.id.rv_current_viewed);
        // The row is measured and laid out 4000 wide by hand, since the host draws no frames, so
        // that all nine cards exist as children to read.
        row.measure(0, 0);
        row.layout(0, 0, 4000, 500);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = row.getChildAt(i).findViewById(R.id.text_animes_name);
            TextView ep = row.getChildAt(i).findViewById(R.id.text_animens_player_ep);
            // Children without a name view are skipped; each card adds its name and episode text.
            if (name != null) shown.add(name.getText() + " " + ep.getText());
        }
        // Nine distinct texts for nine records mean every episode appears exactly once.
        assertEquals(9, new HashSet<>(shown).size());
        // The last card is the oldest view, so clicking it opens episode 302.
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals(302, ((episodes) shadowOf(main).getNextStartedActivity().getSerializableExtra("episodes")).getId());
    }

    @Test
    public void backClosesDrawerThenExitDialogClosesEverything() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup());
        AppHost.advance(Duration.ofSeconds(2));
        // The topic subscription stores its flag once it succeeds.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("updates"));
        assertTrue(Prefs.getBoolean(main, "firebaseSub"));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back closes the drawer and raises no exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowDialog.getLatestDialog());
        for (int frame = 0; frame < 30; frame++) { // the host draws no frames: run the slide's
            AppHost.advance(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // Thirty frames of 20 ms, 600 ms in all, are enough to finish the slide.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        // The database is opened so that exit has a helper to release; after exit, getHelper
        // returns null.
        DatabaseManager.getInstance(main).openDatabase();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        // Exit empties the shared activity stack as well as finishing Home.
        assertTrue(BaseActivity.activityStack.isEmpty());
        assertNull(DatabaseManager.getInstance(main).getHelper());
    }
}
