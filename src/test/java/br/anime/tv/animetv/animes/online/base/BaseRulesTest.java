/*
 * Checks HeaderFooterAdapter's position arithmetic on a minimal subclass, and BaseActivity's
 * static activity-stack helpers on real screens built in order. The adapter test needs no
 * RecyclerView, so no holder is ever created. The stack test walks one shared stack from three
 * screens down to none, each step relying on what the previous finishes removed.
 */
package br.anime.tv.animetv.animes.online.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.main.FavoriteActivity;
import br.anime.tv.animetv.animes.online.module.main.HistoryActivity;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HeaderFooterAdapter's positions and BaseActivity's activity-stack helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest extends FreshStart {

    /**
     * Builds an adapter whose data is the numbers 0 to items - 1, since getItem returns the
     * position it is given. createItemViewHolder returns null, which is enough because only counts
     * and view types are asked for.
     */
    private static HeaderFooterAdapter adapter(int items) {
        return new HeaderFooterAdapter() {
            @Override
            public int getDataCount() {
                return items;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
    }

    @Test
    public void headerAndFooterFrameTheItems() {
        // With no header or footer, the count equals the data count and an adapter position equals
        // its data position.
        HeaderFooterAdapter adapter = adapter(5);
        assertEquals(5, adapter.getItemCount());
        assertEquals(HeaderFooterAdapter.TYPE_ITEM, adapter.getItemViewType(0));
        assertEquals(0, adapter.getDataPosition(0));

        adapter.setHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.setFooterView(new View(RuntimeEnvironment.getApplication()));
        // A header and a footer add one slot each, so 5 + 2 = 7. Position 0 is the header, 1 to 5
        // are items and 6 is the footer; data position is adapter position minus one, so 3 maps to
        // 2.
        assertEquals(7, adapter.getItemCount());
        assertEquals(HeaderFooterAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(HeaderFooterAdapter.TYPE_ITEM, adapter.getItemViewType(1));
        assertEquals(HeaderFooterAdapter.TYPE_ITEM, adapter.getItemViewType(5));
        assertEquals(HeaderFooterAdapter.TYPE_FOOTER, adapter.getItemViewType(6));
        assertEquals(2, adapter.getDataPosition(3));
    }

    @Test
    public void stackHelpersWorkFromTheNewestScreenDown() {
        // Built in this order, history is the newest entry, so getLastActivity returns it while
        // getMainActivity searches down past two screens to main.
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup());
        FavoriteActivity favorites = keep(Robolectric.buildActivity(FavoriteActivity.class).setup());
        HistoryActivity history = keep(Robolectric.buildActivity(HistoryActivity.class).setup());
        assertSame(history, BaseActivity.getLastActivity());
        assertSame(main, BaseActivity.getMainActivity());

        // A screen that is finishing is skipped by getCurrentActivity, not by getLastActivity.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // activityStack is a static list shared by every screen, so the extra entry is removed
        // again before the finish checks below count on the stack.
        BaseActivity.activityStack.add(plain);
        plain.finish();
        assertSame(plain, BaseActivity.getLastActivity());
        assertSame(history, BaseActivity.getCurrentActivity());
        BaseActivity.activityStack.remove(plain);

        // finishByClassName stops at MainActivity; finishUntilMainActivity finishes what is above it.
        BaseActivity.finishByClassName(FavoriteActivity.class.getName(), MainActivity.class.getName());
        assertTrue(favorites.isFinishing());
        assertFalse(history.isFinishing());
        assertFalse(main.isFinishing());
        // This returns true because a MainActivity is on the stack. Afterwards favorites and
        // history are both gone from the stack, leaving main as the last entry.
        assertTrue(BaseActivity.finishUntilMainActivity());
        assertTrue(history.isFinishing());
        assertSame(main, BaseActivity.getLastActivity());

        // After finishAll the stack holds no screen. Both lookups then return null, and
        // finishUntilMainActivity reports false for lack of a MainActivity.
        BaseActivity.finishAll();
        assertTrue(main.isFinishing());
        assertNull(BaseActivity.getLastActivity());
        assertNull(BaseActivity.getMainActivity());
        assertFalse(BaseActivity.finishUntilMainActivity());
    }
}
