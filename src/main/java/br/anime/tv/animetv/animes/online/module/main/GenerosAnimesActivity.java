/*
 * Screen showing the animes of one genre in a two-column grid, loaded from AnimeRepository by the
 * genre string passed in the "generos" extra. onCreate reads the genre before initViews, which
 * shows it as the title. onResume reloads the list each time and may show an interstitial ad.
 * Tapping the search bar closes this screen and posts a GenresEvent carrying the same genre to its
 * subscribers.
 */
package br.anime.tv.animetv.animes.online.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.ad.InterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.main.adapter.AnimesAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.utils.StringUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;
import events.GenresEvent;

import java.util.List;

public class GenerosAnimesActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    AnimesAdapter adapter;

    PullToRefreshRecyclerView  refreshView;

    AnimeRepository animeDao = new AnimeRepository();
    /**
     * Replaced in onCreate by the intent extra, which is null if the screen was started without
     * one.
     */
    String genres = "";
    TextView titleView;
    View searchLine;

    private void loadAnimes() {
        // A null or empty result leaves the adapter as it was, so a repeat load never blanks a
        // list already on screen.
        List<animes> mAnimes = animeDao.listAnimesByGenre(genres);
        if (mAnimes != null && mAnimes.size() > 0) {
            adapter.replaceItems(mAnimes);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.text_title);
        // genres must already be set here; onCreate reads it from the intent just before calling
        // initViews.
        titleView.setText(StringUtils.format(genres));
        searchLine = findViewById(R.id.line_search);
        searchLine.setOnClickListener(this);

        refreshView = findViewById(R.id.ptr_recyclerView);
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setLastUpdatedLabel(DateUtils.formatTime(refreshView.getContext(), System.currentTimeMillis()));

        recyclerView = refreshView.getRefreshableView();
        // Two columns; the pull-to-refresh widget above has both pull actions turned off and only
        // hosts this list.
        GridLayoutManager  gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AnimesAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                animes animes = (animes) item;
                // Items are plain anime records, passed straight to the detail screen.
                AnimesDetailActivity.launch(GenerosAnimesActivity.this, animes);
            }
        });
    }

    public static void start(Context context, String generos){
        Intent intent = new Intent(context, GenerosAnimesActivity.class);
        // The key must match the one onCreate reads with getStringExtra.
        intent.putExtra("generos", generos);
        startActivityChecked(context, intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.line_search){
            // The screen closes first, then the event carries the genre on to whatever subscribes
            // to GenresEvent.
            exitActivity();
            EventBus.getDefault().post(new GenresEvent(genres));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithStatusBar(R.layout.activity_generos_animes);

        // The manager is obtained at creation, ahead of the readiness check in onResume.
        InterstitialAdManager.getInstance(this);

        genres = getIntent().getStringExtra("generos");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAnimes();

        // An ad is shown only when it is ready and the remote config flag is on. The check repeats
        // on every resume, so returning to this screen can show another ad if one is ready.
        if(InterstitialAdManager.getInstance(this).getInterstitialAd().isReady() && RemoteConfigManager.getInstance().isEnabled()) {
            InterstitialAdManager.getInstance(this).getInterstitialAd().showAd();
        }
    }

    // Starts the activity unless the intent is null
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
