/*
 * Pages through movie animes ordered by airing, 50 per page, in a two-column grid that opens the
 * detail screen on tap. Pull-down resets page to 1 and replaces the grid; pull-up increments page
 * and appends, and loadPage decides from each result whether further pull-ups stay enabled. The
 * page field is the state shared by the gesture callbacks and loadPage, and each callback sets it
 * before calling loadPage.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.AnimesAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

public class MoviesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    PullToRefreshRecyclerView pullRefreshRecycler;
    private RecyclerView recyclerView;

    AnimesAdapter adapter;

    // pagination state
    long page = 1;
    /**
     * Also the threshold in loadPage: a page returning fewer items than this turns pull-up off.
     */
    long pageSize = 50;

    AnimeRepository animeDao = new AnimeRepository();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View contentView) {

        pullRefreshRecycler = contentView.findViewById(R.id.ptr_recyclerView);
        // Both gestures start enabled; loadPage turns pull-up off after a short page.
        pullRefreshRecycler.setPullLoadEnabled(true);
        pullRefreshRecycler.setPullRefreshEnabled(true);
        pullRefreshRecycler.setLastUpdatedLabel(DateUtils.formatDate(pullRefreshRecycler.getContext(), System.currentTimeMillis()));
        pullRefreshRecycler.setOnRefreshListener(this);

        recyclerView = pullRefreshRecycler.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnimesAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                animes anime = (animes) item;
                AnimesDetailActivity.launch(getActivity(), anime);
            }
        });

    }

    /**
     * Loads the current page. Page 1 replaces the adapter contents; later pages are appended
     * with addItems().
     */
    private void loadPage() {

        // The repository receives the page number, starting at 1, and the page size.
        List<animes> animesList = animeDao.listMoviesByAired(page, pageSize);
        if (animesList == null) {
            // Nothing on this page: a pull-up goes back to the last page shown, and both
            // indicators finish.
            if (page > 1) {
                // E.g. a pull-up moves page from 3 to 4, the query returns null, and page drops
                // back to 3, so the next pull-up asks for page 4 again; at page 1 it stays 1.
                page--;
            }
            pullRefreshRecycler.finishLoadMore();
            pullRefreshRecycler.finishRefresh();
            return;
        }

        // Re-enabled first so that a pull-down after a short page can restore paging; e.g. 50
        // items keep pull-up on, while 30 items or an empty list turn it off.
        pullRefreshRecycler.setPullLoadEnabled(true);
        if (animesList.size() < pageSize) {
            pullRefreshRecycler.setPullLoadEnabled(false);
        }

        if (page == 1) {
            adapter.replaceItems(animesList);
        } else {
            adapter.addItems(animesList);
        }

        // Both indicators are finished whichever gesture started this load, since the same method
        // serves pull-down, pull-up and the first load.
        pullRefreshRecycler.finishLoadMore();
        pullRefreshRecycler.finishRefresh();
        pullRefreshRecycler.setLastUpdatedLabel();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_peliculas, null);
        initViews(contentView);

        // The first load runs with the page value held by this fragment instance, which a new
        // instance starts at 1.
        loadPage();

        return contentView;

    }


    @Override
    public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Resetting to 1 makes loadPage replace the grid instead of appending to it.
        page = 1;
        loadPage();
    }

    @Override
    public void onPullUpLoad(PullToRefreshBase<RecyclerView> refreshView) {

        // Advanced before loading; loadPage steps it back if the new page comes back null.
        page++;
        loadPage();
    }
}
