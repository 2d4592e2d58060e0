/*
 * Shows the animes behind the latest episodes in a two-column grid, opening the detail screen on
 * tap. loadRecent runs two queries in sequence, first up to 20 episodes from
 * listLatestEpisodesPerAnime and then the animes for that episode list, and the anime list
 * replaces the adapter contents. Both pull gestures are switched off in initViews, and the first
 * load happens on the calling thread inside onCreateView.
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
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.AnimesAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

public class RecentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    PullToRefreshRecyclerView pullRefreshRecycler;
    private RecyclerView recyclerView;

    AnimesAdapter adapter;

    /**
     * Two repositories: the episodes come from the first, and the matching animes from the second.
     */
    EpisodeRepository episodeDao = new EpisodeRepository();
    AnimeRepository animeDao = new AnimeRepository();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View contentView) {

        pullRefreshRecycler = contentView.findViewById(R.id.ptr_recyclerView);
        pullRefreshRecycler.setPullLoadEnabled(false);
        pullRefreshRecycler.setPullRefreshEnabled(false);
        // The label starts as the current time formatted by DateUtils; loadRecent later updates it
        // with the no-argument setter.
        pullRefreshRecycler.setLastUpdatedLabel(DateUtils.formatDate(pullRefreshRecycler.getContext(), System.currentTimeMillis()));
        pullRefreshRecycler.setOnRefreshListener(this);

        // The grid is the RecyclerView inside the pull-to-refresh wrapper, so the layout manager
        // and adapter go on that inner view.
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

    private void loadRecent() {
        // A null from either query ends the load early, leaving the grid, the refresh indicators
        // and the label untouched.
        List<episodes> episodesList = episodeDao.listLatestEpisodesPerAnime(20);

        if (episodesList == null) {
            return;
        }

        // The grid shows animes rather than episodes, so the episode list serves only as input to
        // this lookup.
        List<animes> recentAnimesList = animeDao.listAnimesForEpisodes(episodesList);

        if (recentAnimesList == null) {
            return;
        }

        // The whole grid is replaced on each load; nothing is appended.
        adapter.replaceItems(recentAnimesList);

        pullRefreshRecycler.finishLoadMore();
        pullRefreshRecycler.finishRefresh();
        pullRefreshRecycler.setLastUpdatedLabel();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_recent, null);
        initViews(contentView);

        loadRecent();

        return contentView;

    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Repeats the same two queries; with no paging, onPullUpLoad stays empty.
        loadRecent();
    }

    @Override
    public void onPullUpLoad(PullToRefreshBase<RecyclerView> refreshView) {

    }
}
