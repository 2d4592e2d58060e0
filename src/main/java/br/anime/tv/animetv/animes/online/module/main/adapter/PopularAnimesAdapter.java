/*
 * Lists popular anime, binding each row from an anime object: poster, name, numeric rating and a
 * dubbed badge. setAnimes replaces the backing list and redraws it all. getItem and getDataCount
 * read the same list, so positions match onBindViewHolder one to one.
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

public class PopularAnimesAdapter extends HeaderFooterAdapter {

    Context context;

    List<animes> animesList = new ArrayList<>();

    public PopularAnimesAdapter( Context context ){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only PopularAnimesHolder.
        PopularAnimesHolder animesHolder = ((PopularAnimesHolder) holder);
        animes animes = animesList.get(position);
        Glide.with(context).load(animes.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(animesHolder.image);
        animesHolder.titleText.setText(animes.getName());
        // The rating is turned into text with String.valueOf, so it shows exactly as Java prints
        // the number.
        animesHolder.ratingText.setText(String.valueOf(animes.getRating()));
        // Only the value 1 shows the badge; the explicit GONE clears it on reused holders.
        if (animes.getIsDubbing() == 1) {
            animesHolder.dubbedText.setVisibility(View.VISIBLE);
        } else {
            animesHolder.dubbedText.setVisibility(View.GONE);
        }
    }

    public void setAnimes(  List<animes> netAnimesObjList){
        // Clears before copying, so repeated calls replace the list rather than append to it.
        animesList.clear();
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
        return new PopularAnimesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_mas_popular, parent, false));
    }

    class PopularAnimesHolder extends ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        TextView ratingText;
        public PopularAnimesHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_animes_open);
            ratingText = itemView.findViewById(R.id.text_animes_stars);
            titleText = itemView.findViewById(R.id.text_animes_name);
            dubbedText = itemView.findViewById(R.id.text_dublado);
        }
    }
}
