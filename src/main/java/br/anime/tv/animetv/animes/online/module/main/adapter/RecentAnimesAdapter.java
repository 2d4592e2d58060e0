/*
 * Shows recently added anime, at most twenty, each row with its poster, name and a dubbed badge.
 * setRecentAnimes trims the incoming list, stores a copy and redraws everything. getItem and
 * getDataCount read that trimmed list, so rows beyond the twentieth never exist.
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

public class RecentAnimesAdapter extends HeaderFooterAdapter {
    Context context;

    List<animes> animesList = new ArrayList<>();

    public RecentAnimesAdapter(Context context ){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only RecentAnimesHolder.
        RecentAnimesHolder animesHolder = ((RecentAnimesHolder) holder);
        animes animes = animesList.get(position);
        // A null entry skips binding, and the holder keeps whatever it last showed.
        if(animes != null) {
            Glide.with(context).load(animes.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(animesHolder.image);
            animesHolder.titleText.setText(animes.getName());
            // Only 1 shows the badge; both branches are set because holders are recycled.
            if (animes.getIsDubbing() == 1) {
                animesHolder.dubbedText.setVisibility(View.VISIBLE);
            } else {
                animesHolder.dubbedText.setVisibility(View.GONE);
            }
        }
    }

    public void setRecentAnimes( List<animes> netAnimesObjList){
        animesList.clear();
        // Keeps at most the first 20: for example, 35 incoming anime leave indexes 0 to 19, while
        // 12 are all kept.
        if (netAnimesObjList.size() > 20) {
            // subList is only a view of the caller's list, but addAll copies its elements, so
            // nothing ties animesList to that list afterwards.
            animesList.addAll( netAnimesObjList.subList( 0, 20 ) );
        } else {
            animesList.addAll( netAnimesObjList );
        }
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
        return new RecentAnimesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_recientes, parent, false));
    }

    class RecentAnimesHolder extends HeaderFooterAdapter.ItemViewHolder {
        ImageView image;
        TextView titleText;
        TextView dubbedText;
        public RecentAnimesHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_animes_open);
            titleText = itemView.findViewById(R.id.text_animes_name);
            dubbedText = itemView.findViewById(R.id.text_dublado);
        }
    }
}
