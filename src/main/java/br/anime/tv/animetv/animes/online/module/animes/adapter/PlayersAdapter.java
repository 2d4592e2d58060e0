/*
 * Holds the playback sources for one episode and labels each row by the quality found in its
 * resolution string. setPlayers swaps the data and redraws the list. The base adapter reaches
 * items and row views through getItem, getDataCount and createItemViewHolder.
 */
package br.anime.tv.animetv.animes.online.module.animes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 播放源数据
* */
public class PlayersAdapter extends HeaderFooterAdapter {
    Context context;
    List<players> playersList = new ArrayList<>();

    public PlayersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlayerViewHolder viewHolder = (PlayerViewHolder) holder;
        players players = playersList.get(position);

        // 360 is tested before 720, so a resolution such as "360/720" is labelled SD, and "720p"
        // gets the HD label. Any other value, including null, empty or "1080p", falls through to
        // the FHD label.
        if (!StringUtils.isNullOrEmpty(players.getResolution()) && players.getResolution().contains("360")) {
            viewHolder.serverText.setText("Assistir SD (360P)");
        } else if (!StringUtils.isNullOrEmpty(players.getResolution()) && players.getResolution().contains("720")) {
            viewHolder.serverText.setText("Assistir HD (720P)");
        } else {
            viewHolder.serverText.setText("Assistir FHD (1080P)");
        }

    }


    /**
     * Copies the entries into the internal list. Null or empty input clears it, which is how an
     * empty server result removes old rows.
     */
    public void setPlayers(List<players> playersListNet) {
        playersList.clear();
        if (playersListNet != null && playersListNet.size() > 0) {
            playersList.addAll(playersListNet);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // position indexes playersList directly, the same way onBindViewHolder does, so a clicked
        // item matches its label.
        return playersList.get(position);
    }

    @Override
    public int getDataCount() {
        return playersList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_players_select, parent, false));
    }

    class PlayerViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView serverText;

        /**
         * A row holds only the server label view, which onBindViewHolder fills from the
         * resolution.
         */
        public PlayerViewHolder(@NonNull View v) {
            super(v);
            serverText = v.findViewById(R.id.text_players_server);
        }
    }
}
