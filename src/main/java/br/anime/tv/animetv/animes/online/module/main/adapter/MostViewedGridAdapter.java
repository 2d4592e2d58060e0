/*
 * Binds most-viewed anime entries to rows from item_animes_vistos_50, each with a Glide-loaded
 * cover, the name and the view-count text from getVisitasStr. The list is set only through
 * replaceItems, which clears it, copies the new entries and refreshes all rows. getItem and
 * getDataCount expose the list to HeaderFooterAdapter.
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

import common.AppLog;

import java.util.ArrayList;
import java.util.List;

public class MostViewedGridAdapter extends HeaderFooterAdapter {
    Context context;

    public MostViewedGridAdapter(Context context) {
        this.context = context;
    }

    List<animes> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MostViewedViewHolder viewHolder = (MostViewedViewHolder) holder;
        animes obj = items.get(position);
        // Logs each bound entry's id under the tag HomeAnimesMasVistosAdapter on every bind,
        // including binds of recycled rows.
        AppLog.debug("HomeAnimesMasVistosAdapter", "animes id==" + obj.getId());
        Glide.with(context).load(obj.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.imageView);
        viewHolder.nameView.setText(obj.getName());
        // The view-count text goes into the view with id text_animes_stars, held here as
        // viewsView.
        viewHolder.viewsView.setText(obj.getVisitasStr());
    }


    public void replaceItems(List<animes> netAnimesObjList) {
        // An empty argument empties the grid, since clear always runs first.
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
        return new MostViewedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_vistos_50, parent, false));
    }

    class MostViewedViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView viewsView;

        public MostViewedViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_animes_open);
            viewsView = view.findViewById(R.id.text_animes_stars);
            nameView = view.findViewById(R.id.text_animes_name);
        }
    }
}
