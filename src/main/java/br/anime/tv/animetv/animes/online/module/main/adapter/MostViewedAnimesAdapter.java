/*
 * Lists the most viewed anime, binding each row straight from an anime object: poster, name, view
 * count text and a dubbed badge. setAnimes swaps in a new list and redraws everything. getItem and
 * getDataCount expose that same list to the HeaderFooterAdapter base, so a position indexes
 * animesList directly.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import common.AppLog;

public class MostViewedAnimesAdapter extends HeaderFooterAdapter {

    Context context;
    List<animes> animesList = new ArrayList<>();

    public MostViewedAnimesAdapter(Context context ){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever builds MostViewedAnimesHolder.
        MostViewedAnimesHolder animesHolder = ((MostViewedAnimesHolder) holder);
        animes animes = animesList.get(position);
        // Logs the id and image of each bound anime for debugging.
        AppLog.d( "HomeAnimesMasVistosAdapter" ,"animes id=="+animes.getId() +"==="+animes.getImagen() );
        Glide.with(context).load(animes.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(animesHolder.image);
        animesHolder.titleText.setText(animes.getName());
        // The view count goes into the text_animes_stars view as the string the anime already
        // holds.
        animesHolder.viewsText.setText(animes.getVisitasStr());
        // Only 1 shows the badge; the else branch matters because a recycled holder may still be
        // showing it.
        if (animes.getIsDubbing() == 1) {
            animesHolder.dubbedText.setVisibility(View.VISIBLE);
        } else {
            animesHolder.dubbedText.setVisibility(View.GONE);
        }
    }

    public void setAnimes(  List<animes> netAnimesObjList){
        animesList.clear();
        // Copies the new entries after clearing, so the adapter does not share the caller's list.
        animesList.addAll( netAnimesObjList );
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return animesList.get( position );
    }

    @Override
    public int getDataCount() {
        return animesList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever the view type.
        return new MostViewedAnimesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_mas_vistos, parent, false));
    }

    class MostViewedAnimesHolder extends ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        TextView viewsText;
        public MostViewedAnimesHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_animes_open);
            viewsText = itemView.findViewById(R.id.text_animes_stars);
            titleText = itemView.findViewById(R.id.text_animes_name);
            dubbedText = itemView.findViewById(R.id.text_dublado);
        }
    }
}
