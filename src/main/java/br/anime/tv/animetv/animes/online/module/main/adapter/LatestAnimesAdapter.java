/*
 * Binds recent anime entries to rows from item_animes_dublado, each with a Glide-loaded cover, the
 * name, an episode line and a dubbed label. items is exposed to HeaderFooterAdapter through
 * getItem and getDataCount. addItems appends a batch and replaceItems swaps the list, and both
 * refresh every row.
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

public class LatestAnimesAdapter extends HeaderFooterAdapter {
    Context context;

    public LatestAnimesAdapter(Context context) {
        this.context = context;
    }

    List<animes> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LatestViewHolder viewHolder = (LatestViewHolder) holder;
        animes obj = items.get(position);
        Glide.with(context).load(obj.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.imageView);
        viewHolder.nameView.setText(obj.getName());
        // The episode count from getEpisodeNums is formatted into the home_ep string resource
        // through the stored context.
        viewHolder.episodeView.setText(context.getString(R.string.home_ep, obj.getEpisodeNums()));
        // Visibility is set in both branches because rows are recycled; only an isDubbing value of
        // 1 shows the label, and any other value hides it.
        if (obj.getIsDubbing() == 1) {
            viewHolder.dubbedView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.dubbedView.setVisibility(View.GONE);
        }
    }

    public void addItems(List<animes> netAnimesObjList) {
        // Appending keeps earlier entries, so calling it twice with the same batch shows each
        // entry twice.
        items.addAll(netAnimesObjList);
        notifyDataSetChanged();
    }

    public void replaceItems(List<animes> netAnimesObjList) {
        // Clear, then copy: the adapter keeps its own list rather than the caller's, and an empty
        // argument empties it.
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
        return new LatestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_dublado, parent, false));
    }

    class LatestViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView nameView;
        TextView episodeView;
        ImageView imageView;
        TextView dubbedView;

        public LatestViewHolder(View view) {
            super(view);
            episodeView = view.findViewById(R.id.text_animens_player_ep);
            imageView = view.findViewById(R.id.img_animes_open);
            nameView = view.findViewById(R.id.text_animes_name);
            dubbedView = view.findViewById(R.id.text_dublado);
        }
    }
}
