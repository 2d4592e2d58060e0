/*
 * Binds the episodes of one anime into rows that show the anime's cover, the episode number label
 * and the aired text. setEpisodes replaces the data and the anime together and then refreshes the
 * whole list. HeaderFooterAdapter reaches rows through getItem, getDataCount and
 * createItemViewHolder.
 */
package br.anime.tv.animetv.animes.online.module.animes.adapter;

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
import java.util.List;

import common.AppLog;

/*
* 集数列表数据
* */
public class EpisodesAdapter extends HeaderFooterAdapter {
    Context context;
    List<episodes> episodes = new ArrayList<>();
    animes anime;

    public EpisodesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // anime must have been set through setEpisodes before any bind, since every row
        // dereferences it for the image.
        episodes episodes = this.episodes.get(position);

        EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
        AppLog.debug("EpisodiosAdapter", anime.getImagen());
        // Every row loads the same anime cover rather than a picture for the episode. The
        // placeholder drawable is also used as the error image.
        Glide.with(context)
                .load(anime.getImagen())
                .placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.image);
        viewHolder.numberText.setText(context.getString(R.string.episodios_name,
                episodes.getNums()));
        if (episodes.getAired().length() > 10) {
            viewHolder.airedText.setText(episodes.getAired());
        } else {
            viewHolder.airedText.setText(episodes.getAired());
        }
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to episodesListNet
     * are not seen. Null or empty input leaves the list empty, and anime is still replaced in that
     * case.
     */
    public void setEpisodes(List<episodes> episodesListNet, animes anime) {


        episodes.clear();
        if (episodesListNet != null && episodesListNet.size() > 0) {
            episodes.addAll(episodesListNet);
        }
        this.anime = anime;
        notifyDataSetChanged();
    }

    /**
     * position indexes the episode list directly, matching onBindViewHolder.
     */
    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public int getDataCount() {
        return episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_epispdes, parent, false));
    }

    class EpisodeViewHolder extends HeaderFooterAdapter.ItemViewHolder {

        ImageView image;
        //集数名字
        TextView numberText;
        //更新时间
        TextView airedText;

        public EpisodeViewHolder(@NonNull View v) {
            super(v);
            image = v.findViewById(R.id.img_animes_open);
            numberText = v.findViewById(R.id.text_epispdes_name);
            airedText = v.findViewById(R.id.text_create_time);
        }
    }
}
