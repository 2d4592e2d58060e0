/*
 * Test base that takes the app from its launcher through the splash's catalogue sync into
 * MainActivity, then offers helpers to click menu entries, find the visible list, read its item
 * names, tap rows and drag the pull-to-refresh view. startMain must run first, because menu and
 * shownList read the main field it sets. The helpers that act on views idle the main looper
 * afterwards, so work they post has run before the test asserts.
 */
package br.anime.tv.animetv.animes.online.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.App;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.load.LoadActivity;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** The README's start for the issue-3 tests: stand-in server, splash sync, then MainActivity. */
public abstract class SyncedMain extends FreshStart {
    /**
     * Set only by startMain; null until then.
     */
    protected MainActivity main;

    /** Starts the app from its launcher and waits until the splash has stored the catalogue. */
    protected LoadActivity syncCatalogue() throws Exception {
        server = AppHost.startServer();
        LoadActivity splash = keep(AppHost.splash());
        // Polls until the repository returns a top-rated list, i.e. until the sync has stored
        // catalogue rows.
        AppHost.runUntil(() -> new AnimeRepository().listTopRated(1) != null, 10_000);
        // An empty task is submitted and awaited; when the executor runs tasks in submission
        // order, this also waits for store work queued on it before this point.
        Future<?> saved = App.getInstance().getExecutor().submit(() -> { });
        AppHost.runUntil(saved::isDone, 10_000);
        return splash;
    }

    protected MainActivity startMain() throws Exception {
        LoadActivity splash = syncCatalogue();
        // Moves the clock on so the splash's timed step can start the next activity, which next()
        // then picks up.
        AppHost.advance(Duration.ofSeconds(3));
        main = next(splash, MainActivity.class);
        // Lets work that MainActivity posts on the clock run before the test looks at it.
        AppHost.advance(Duration.ofSeconds(2));
        return main;
    }

    protected void menu(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the fragment now shown in MainActivity's content. */
    protected RecyclerView shownList() {
        // Several fragments can be attached at once; only the first one that is visible and holds
        // a pull-to-refresh list counts.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.ptr_recyclerView) != null) {
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.ptr_recyclerView)).getRefreshableView();
            }
        }
        throw new AssertionError("no list shown");
    }

    protected static List<String> names(RecyclerView list) {
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // Runs to getDataCount(), not the item count, so header and footer rows are left out.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not anime fall back to String.valueOf, so a null item gives the text
            // "null".
            names.add(item instanceof animes ? ((animes) item).getName() : String.valueOf(item));
        }
        return names;
    }

    /** Taps the item's view, as the user would. */
    protected static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen or this throws NullPointerException.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
    }

    /** A finger drag over the pull view: down from the top, or up from the bottom. */
    protected static void pull(PullToRefreshRecyclerView view, boolean down) {
        // Both drags run at x = 100, from y 100 to 400 (down) or from 400 to 100 (up).
        float from = down ? 100 : 400;
        float to = down ? 400 : 100;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Five moves in equal steps, 10 ms apart; for a downward drag y goes 160, 220, 280, 340,
        // 400, and the finger lifts at t + 60.
        for (int k = 1; k <= 5; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
