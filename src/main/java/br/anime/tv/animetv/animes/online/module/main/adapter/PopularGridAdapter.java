/*
 * Binds popular anime entries to rows from item_animes_popular_50, each with a Glide-loaded cover,
 * the name, the rating and a dubbed label. items is filled only through replaceItems, which clears
 * it, copies the new entries and refreshes all rows. getItem and getDataCount expose the list to
 * HeaderFooterAdapter.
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

public class PopularGridAdapter extends HeaderFooterAdapter {
    Context context;

    public PopularGridAdapter(Context context) {
        this.context = context;
    }

    List<animes> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PopularViewHolder viewHolder = (PopularViewHolder) holder;
        animes obj = items.get(position);
        Glide.with(context).load(obj.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.imageView);
        viewHolder.nameView.setText(obj.getName());
        // The rating is written into the text_animes_stars view, held here as ratingView.
        viewHolder.ratingView.setText(obj.getRating());
        // Both branches are needed because rows are recycled: a row reused from a dubbed entry
        // must have its label hidden again when isDubbing is not 1.
        if (obj.getIsDubbing() == 1) {
            viewHolder.dubbedView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.dubbedView.setVisibility(View.GONE);
        }
    }


    public void replaceItems(List<animes> netAnimesObjList) {
        // Clearing first makes each call a full replacement; passing an empty list empties the
        // grid.
        items.clear();
        items.addAll(netAnimesObjList);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PopularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_popular_50, parent, false));
    }

    class PopularViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView ratingView;
        TextView dubbedView;

        public PopularViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_animes_open);
            ratingView = view.findViewById(R.id.text_animes_stars);
            nameView = view.findViewById(R.id.text_animes_name);
            dubbedView = view.findViewById(R.id.text_dublado);
        }
    }
}
