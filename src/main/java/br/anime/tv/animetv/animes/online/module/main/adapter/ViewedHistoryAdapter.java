/*
 * Backs the viewed-history list. setEpisodes loads the episodes and their anime map as a pair,
 * clearItems empties both, and each call redraws the whole list. A row shows the poster, title,
 * formatted episode number and dubbed badge, and the title is marked selected on every bind.
 * getItem and getDataCount both index episodeList, so they match onBindViewHolder position for
 * position.
 */
package br.anime.tv.animetv.animes.online.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists viewed episodes. Each row is drawn from the anime stored in animesByEpisodeId under the episode's
 * id.
 */
public class ViewedHistoryAdapter extends HeaderFooterAdapter {

    Context context;

    /**
     * Sets row order; each position reads this list directly.
     */
    List<episodes> episodeList = new ArrayList<>();

    /**
     * Keyed by the value of episodes.getId().
     */
    HashMap<Integer, animes> animesByEpisodeId = new HashMap<>();

    public ViewedHistoryAdapter( Context context ){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        episodes episodes = episodeList.get(position);
        animes animes= animesByEpisodeId.get(episodes.getId());
        // A missing map entry skips binding, leaving the holder as it was.
        if(animes  != null) {
            ViewedHistoryHolder viewedHistoryHolder = ((ViewedHistoryHolder) holder);

            Glide.with(context).load(animes.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewedHistoryHolder.image);
            viewedHistoryHolder.titleText.setText(animes.getName());
            // A TextView only runs marquee scrolling while it is selected, so this is set on each
            // bind of a possibly recycled holder.
            viewedHistoryHolder.titleText.setSelected(true);

            // Uses the episodios_name string resource, not the home lists' home_ep, with getNums()
            // as its format argument.
            viewedHistoryHolder.episodeNumberText.setText(context.getString(R.string.episodios_name, episodes.getNums()));
            // Only 1 shows the badge; the else branch resets recycled holders.
            if (animes.getIsDubbing() == 1) {
                viewedHistoryHolder.dubbedText.setVisibility(View.VISIBLE);
            } else {
                viewedHistoryHolder.dubbedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties both collections together so no anime is left for a later list; the data count drops
     * to zero.
     */
    public void clearItems(){
        episodeList.clear();
        animesByEpisodeId.clear();
        notifyDataSetChanged();
    }

    public void setEpisodes(  List<episodes> episodesListNet , HashMap<Integer, animes> episodesanimesHashMapNet){
        // Clears both collections before copying, so no episode or map entry from an earlier call
        // survives.
        episodeList.clear();
        animesByEpisodeId.clear();
        episodeList.addAll( episodesListNet );
        animesByEpisodeId.putAll( episodesanimesHashMapNet );
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return episodeList.get( position );
    }

    @Override
    public int getDataCount() {
        return episodeList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever the view type.
        return new ViewedHistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewed_history, parent, false));
    }

    class ViewedHistoryHolder extends ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        TextView episodeNumberText;
        View progressLeft;
        View progressRight;
        public ViewedHistoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_animes_open);
            episodeNumberText = itemView.findViewById(R.id.text_animens_player_ep);
            titleText = itemView.findViewById(R.id.text_animes_name);

            progressLeft = itemView.findViewById(R.id.view_progress_left);
            progressRight = itemView.findViewById(R.id.view_progress_right);
            dubbedText = itemView.findViewById(R.id.text_dublado);
        }
    }
}
