/*
 * Binds a list of anime entries to RecyclerView rows inflated from item_animes_all_frag, each
 * showing a cover image loaded by Glide, the name and a dubbed label. Data lives in items, which
 * getItem and getDataCount expose to HeaderFooterAdapter. addItems appends a batch and
 * replaceItems swaps the whole list, and both are followed by a full notifyDataSetChanged.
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

public class AnimesAdapter extends HeaderFooterAdapter {
    Context context;

    public AnimesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts empty, so getDataCount is 0 until addItems or replaceItems runs; entries are copied
     * in, so the caller's list is not kept.
     */
    List<animes> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position indexes items directly, and the cast expects holders made by
        // createItemViewHolder.
        AnimesViewHolder viewHolder = (AnimesViewHolder) holder;
        animes obj = items.get(position);
        // The same placeholder drawable shows while the image loads and when loading fails.
        Glide.with(context).load(obj.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.imageView);
        viewHolder.nameView.setText(obj.getName());
        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row reused from a dubbed entry (isDubbing 1) would keep the label for an entry with 0.
        if (obj.getIsDubbing() == 1) {
            viewHolder.dubbedView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.dubbedView.setVisibility(View.GONE);
        }
    }

    public void addItems(List<animes> netAnimesObjList) {
        // Appends after existing entries; an empty list adds nothing but still triggers a full
        // rebind.
        items.addAll(netAnimesObjList);
        notifyDataSetChanged();
    }

    public void replaceItems(List<animes> netAnimesObjList) {
        // Because clear runs first, passing an empty list empties the adapter.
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
        return new AnimesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_all_frag, parent, false));
    }

    class AnimesViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView dubbedView;

        public AnimesViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_animes_open);
            nameView = view.findViewById(R.id.text_animes_name);
            dubbedView = view.findViewById(R.id.text_dublado);
        }
    }
}
