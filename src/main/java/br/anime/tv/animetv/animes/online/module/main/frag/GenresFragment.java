/*
 * Shows the genre names from AnimeRepository in a two-column grid with both pull gestures turned
 * off, so the list is filled once when the view is created. Tapping a genre logs a genre_click
 * analytics event that carries the genre name, then opens GenerosAnimesActivity for it. No refresh
 * listener is set and no paging state is kept.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.module.main.GenerosAnimesActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.GenresAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class GenresFragment extends BaseFragment{

    PullToRefreshRecyclerView pullRefresh;

    private RecyclerView recyclerView;
    GenresAdapter adapter;


    AnimeRepository dao = new AnimeRepository();

    private void initViews(View view) {
        pullRefresh = view.findViewById(R.id.ptr_recyclerView);
        // With both pulls off, the list is not reloaded while this view exists.
        pullRefresh.setPullLoadEnabled(false);
        pullRefresh.setPullRefreshEnabled(false);
        pullRefresh.setLastUpdatedLabel(DateUtils.formatTime(pullRefresh.getContext(), System.currentTimeMillis()));

        recyclerView = pullRefresh.getRefreshableView();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GenresAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemBean, View container, int position) {
                HashMap<String, String> params = new HashMap<>();
                // Genre items are plain strings. The same string goes into the event's genre value
                // and into the genre screen.
                String itemStr = (String) itemBean;
                params.put("genre", itemStr);
                Analytics.logEvent("genre_click", params);
                GenerosAnimesActivity.start(getContext(), itemStr);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The genre query runs on this thread before the view is
        // returned.
        View view = inflater.inflate(R.layout.frag_generos, null);
        initViews(view);
        loadGenres();
        return view;
    }

    private void loadGenres() {
        // Fills the adapter made in initViews, so initViews must run first. The genres are
        // copied into a new ArrayList before the adapter gets them.
        adapter.replaceItems(new ArrayList<>(dao.listGenres()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
