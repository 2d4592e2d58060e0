/*
 * Shows up to 50 top-rated animes in a two-column grid, opening the detail screen on tap.
 * initViews binds the pull-to-refresh recycler and adapter, then loadPopular fills the adapter on
 * the calling thread before onCreateView returns the view. Both pull gestures are switched off in
 * initViews, so pull-down reloading is not enabled by this class even though the listener is
 * registered.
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
import br.anime.tv.animetv.animes.online.module.main.adapter.PopularGridAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

public class PopularFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    PullToRefreshRecyclerView pullRefreshRecycler;
    private RecyclerView recyclerView;

    PopularGridAdapter adapter;

    AnimeRepository animeDao = new AnimeRepository();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View contentView) {

        pullRefreshRecycler = contentView.findViewById(R.id.ptr_recyclerView);
        pullRefreshRecycler.setPullLoadEnabled(false);
        pullRefreshRecycler.setPullRefreshEnabled(false);
        // The label starts as the current time formatted by DateUtils; loadPopular later updates
        // it with the no-argument setter.
        pullRefreshRecycler.setLastUpdatedLabel(DateUtils.formatDate(pullRefreshRecycler.getContext(), System.currentTimeMillis()));
        pullRefreshRecycler.setOnRefreshListener(this);

        // The grid is the RecyclerView inside the pull-to-refresh wrapper, so the layout manager
        // and adapter go on that inner view.
        recyclerView = pullRefreshRecycler.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PopularGridAdapter(getActivity());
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
     * Replaces the grid with the repository's top-rated list; a null result returns before
     * replaceItems and the finish calls, leaving the old items and indicators as they were.
     */
    private void loadPopular() {
        List<animes> animesList = animeDao.listTopRated(50);
        if (animesList == null) {
            return;
        }

        adapter.replaceItems(animesList);

        pullRefreshRecycler.finishLoadMore();
        pullRefreshRecycler.finishRefresh();
        pullRefreshRecycler.setLastUpdatedLabel();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_populares, null);
        initViews(contentView);

        loadPopular();

        return contentView;

    }


    @Override
    public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Reloads the same 50 items; with no paging, onPullUpLoad stays empty.
        loadPopular();
    }

    @Override
    public void onPullUpLoad(PullToRefreshBase<RecyclerView> refreshView) {

    }
}
