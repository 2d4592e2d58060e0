/*
 * Shows viewed episodes on the home screen, with one ad row placed at position 7 once there are
 * more than seven episodes. getDataCount adds one row for that slot, getItemViewType marks
 * position 7 as the ad type, createItemViewHolder picks the layout from that type, and
 * onBindViewHolder and getItem subtract one from positions past 6 to map back to episodes. The ad
 * holder only looks up its container and gets no data here. The row image comes from the episode,
 * while the title and dubbed badge come from the anime mapped to the episode id.
 */
package br.anime.tv.animetv.animes.online.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import common.AppLog;

/**
 * Home list of viewed episodes. Ad rows use view type 17 and episode rows 18.
 */
public class HomeEpisodesWithAdAdapter  extends HeaderFooterAdapter {
    String tag = HomeEpisodesWithAdAdapter.class.getSimpleName();
    /**
     * These type values are compared in createItemViewHolder; any type other than adViewType gets
     * the episode layout.
     */
    int adViewType = 17;
    int viewedViewType = 18;
    Context context;

    List<episodes> episodeList = new ArrayList<>();

    HashMap<Integer, animes> animesByEpisodeId = new HashMap<>();

    public HomeEpisodesWithAdAdapter( Context context ){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_ad, parent, false));
        }else {
            return new ViewedEpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_esisodios_viewed, parent, false));
        }
    }

    /**
     * With eight or more episodes, position 7 is the ad row, between the seventh and the eighth.
     */
    @Override
    public int getItemViewType(int position) {
        // Position 7 only exists when getDataCount has counted the extra slot; with seven or fewer
        // episodes, positions stop at 6.
        return position == 7 ? adViewType : viewedViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLog.d(  tag ,"episode======="+episodeList.size()+"====="+position );
        // Ad rows carry no data, so binding ends here before any list lookup.
        if (holder instanceof AdHolder) {
            return;
        }

        // items after position 6 are shifted by one slot, past the ad row
        if (position > 6) {
            // Example: with 9 episodes the count is 10, position 8 becomes index 7, and position 9
            // becomes index 8, the last episode.
            position--;
        }

        episodes episode = episodeList.get(position);
        // A missing map entry gives null, and the row is left as the holder last showed it.
        animes animes= animesByEpisodeId.get(episode.getId());
        if(animes  != null) {
            // The ad row returned above, so this is an episode holder.
            ViewedEpisodeHolder episodeHolder = ((ViewedEpisodeHolder) holder);
            AppLog.d(  tag ,"episode.getImagen()==="+episode.getImagen() );

            // The poster comes from the episode itself, not from the mapped anime.
            Glide.with(context).load(episode.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(episodeHolder.image);
            episodeHolder.titleText.setText(animes.getName());
            episodeHolder.episodeNumberText.setText(context.getString(R.string.home_ep, episode.getNums()));
            // Only 1 shows the badge; the else branch resets recycled holders.
            if (animes.getIsDubbing() == 1) {
                episodeHolder.dubbedText.setVisibility(View.VISIBLE);
            } else {
                episodeHolder.dubbedText.setVisibility(View.GONE);
            }
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        public AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.line_ad_root);
        }
    }

    /**
     * Replaces the list and the map together; the ad slot appears or disappears on refresh because
     * getDataCount derives it from the new list size.
     */
    public void setEpisodes( List<episodes> episodesListNet , HashMap<Integer, animes> episodesanimesHashMapNet , boolean isShowAD ){
        episodeList.clear();
        animesByEpisodeId.clear();
        episodeList.addAll( episodesListNet );
        animesByEpisodeId.putAll( episodesanimesHashMapNet );
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same shift as onBindViewHolder; position 7, the ad slot, maps to index 6, the
        // episode just before it.
        return episodeList.get( position > 6 ? position - 1 : position );
    }

    @Override
    public int getDataCount() {
        // Example: 8 episodes give 9 rows, with the ad at 7 and episode index 7 at 8; 7 episodes
        // give 7 rows and no ad.
        return episodeList.size() > 7 ? episodeList.size() + 1 : episodeList.size();
    }

    class ViewedEpisodeHolder extends HeaderFooterAdapter.ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        TextView episodeNumberText;
        View progressLeft;
        View progressRight;
        public ViewedEpisodeHolder(View itemView) {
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
