/*
 * Screen listing viewed episodes, re-read from ViewedEpisodeRepository each time it resumes, with
 * their anime records looked up through AnimeRepository for the adapter. Tapping an episode
 * resolves its anime and opens PlaySelectActivity for that anime and episode. The clear action
 * first asks for confirmation in a dialog. On confirmation it deletes all viewed records and
 * switches the screen to the same empty state loadHistory uses, without querying again.
 */
package br.anime.tv.animetv.animes.online.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.ViewedHistoryAdapter;
import br.anime.tv.animetv.animes.online.module.main.dialog.AppDialogs;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import com.safedk.android.utils.Logger;

import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;

    ViewedHistoryAdapter adapter;

    ViewedEpisodeRepository historyDao = new ViewedEpisodeRepository();
    AnimeRepository animeDao = new AnimeRepository();

    PullToRefreshRecyclerView  refreshView;

    View emptyView;
    ImageView emptyImage;

    ImageView clearButton;
    /**
     * clearLine receives the clicks while clearButton only shows the enabled state; the code
     * always toggles the two together.
     */
    View clearLine;

    /**
     * The list is shown and the clear action enabled first. When there is no history, the empty
     * view takes the list's place and the clear action is made unclickable and disabled.
     */
    private void loadHistory(){
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        clearLine.setClickable(true);
        clearButton.setEnabled(true);

        List<episodes> episodes = historyDao.listViewedEpisodes();
        if(episodes == null || episodes.size() == 0){
            refreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            clearLine.setClickable(false);
            clearButton.setEnabled(false);
            return;
        }

        // The adapter receives the episode list and the anime map built from that same list in one
        // call.
        adapter.setEpisodes(episodes, animeDao.mapAnimesByEpisodes(episodes));
    }

    private void initViews() {
        clearLine = findViewById(R.id.line_clear_history);
        clearLine.setOnClickListener(this);

        clearButton = findViewById(R.id.img_clear_history);

        refreshView = findViewById(R.id.ptr_recyclerView);
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setLastUpdatedLabel(DateUtils.formatTime(refreshView.getContext(), System.currentTimeMillis()));

        recyclerView = refreshView.getRefreshableView();
        // Vertical, single-column list.
        LinearLayoutManager  layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ViewedHistoryAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                episodes episode = (episodes) item;
                // An episode whose anime id matches no stored anime is ignored: nothing opens and
                // no message is shown.
                animes animes = animeDao.getAnimeById(episode.getAnimeId());
                if(animes != null)
                    PlaySelectActivity.start(HistoryActivity.this, animes, episode);
            }
        });

        emptyView = findViewById(R.id.line_no_data);
        emptyImage = findViewById(R.id.img_empty_view);
        // The same empty-view layout is used with a history-specific image.
        emptyImage.setImageResource(R.mipmap.img_empty_history);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, HistoryActivity.class);
        startActivityChecked(context, intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.line_clear_history){
            // The dialog takes a title, content, negative and positive button labels, a boolean
            // flag, then two callbacks. The first callback does nothing and returns false; the
            // second performs the clear.
            AppDialogs.showTitleContentDialog(this,
                    getString(R.string.history_delete_title),
                    getString(R.string.history_delete_content),
                    getString(R.string.history_delete_neg_btn),
                    getString(R.string.history_delete_pos_btn),
                    true,
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            return false;
                        }
                    },
                    new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // Deletes every viewed record, then updates the screen directly instead of
                    // calling loadHistory, mirroring its empty branch. The list is hidden, the
                    // empty view shown, and the clear action disabled so it cannot be triggered
                    // again on an empty history.
                    historyDao.deleteAllViewed();
                    adapter.clearItems();
                    refreshView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    clearLine.setClickable(false);
                    clearButton.setEnabled(false);
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithStatusBar(R.layout.activity_history);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up episodes watched since the screen was last shown.
        loadHistory();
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
