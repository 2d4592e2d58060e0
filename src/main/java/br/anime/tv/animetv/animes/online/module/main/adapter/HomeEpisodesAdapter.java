/*
 * Shows recent episodes on the home screen, one row per episode, with the poster, title and dubbed
 * badge taken from the anime mapped to that episode's id. setEpisodes replaces the list and the
 * map together and redraws the whole list. onBindViewHolder reads the episode by position and then
 * looks up its anime, so the two collections must be filled as a pair. Glide shows the same
 * placeholder while loading and on failure.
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

public class HomeEpisodesAdapter  extends HeaderFooterAdapter {

    Context context;

    /**
     * Sets row order; onBindViewHolder and getItem index this list directly by position.
     */
    List<episodes> episodeList = new ArrayList<>();

    /**
     * Keyed by episode id, not anime id.
     */
    HashMap<Integer, animes> animesByEpisodeId = new HashMap<>();

    public HomeEpisodesAdapter( Context context ){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        episodes episode = episodeList.get(position);
        // A missing key gives null, so the block below is skipped and the holder's views are left
        // untouched.
        animes animes= animesByEpisodeId.get(episode.getId());
        if(animes  != null) {
            HomeEpisodesHolder homeEpisodesHolder = ((HomeEpisodesHolder) holder);

            Glide.with(context).load(animes.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(homeEpisodesHolder.image);
            homeEpisodesHolder.titleText.setText(animes.getName());
            // Puts getNums() into the home_ep string resource as its format argument.
            homeEpisodesHolder.episodeNumberText.setText(context.getString(R.string.home_ep, episode.getNums()));
            // Only the value 1 shows the badge; both branches set visibility because a holder is
            // reused for other rows.
            if (animes.getIsDubbing() == 1) {
                homeEpisodesHolder.dubbedText.setVisibility(View.VISIBLE);
            } else {
                homeEpisodesHolder.dubbedText.setVisibility(View.GONE);
            }
        }
    }

    public void setEpisodes(  List<episodes> episodesListNet , HashMap<Integer, animes> episodesanimesHashMapNet){
        // Clearing first keeps old entries out; addAll and putAll copy the given entries, so later
        // changes to the caller's collections do not reach the adapter until the next call.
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
        return new HomeEpisodesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_esisodios_recientes, parent, false));
    }

    class HomeEpisodesHolder extends ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        TextView episodeNumberText;
        public HomeEpisodesHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_animes_open);
            episodeNumberText = itemView.findViewById(R.id.text_animens_player_ep);
            titleText = itemView.findViewById(R.id.text_animes_name);
            dubbedText = itemView.findViewById(R.id.text_dublado);
        }
    }
}
