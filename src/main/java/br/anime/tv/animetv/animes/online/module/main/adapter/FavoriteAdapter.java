/*
 * Binds favorite entries (Animes4FavoriteObj) to RecyclerView rows using the same
 * item_animes_all_frag layout as the anime list, filling only the Glide-loaded cover image and the
 * name. getItem and getDataCount expose items to HeaderFooterAdapter. addItems appends and
 * replaceItems swaps the list, and both are followed by a full notifyDataSetChanged.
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
import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends HeaderFooterAdapter {

    public FavoriteAdapter(Context context) {
        this.context = context;
    }
    /**
     * Declared after the constructor but set there; Glide uses it on every bind.
     */
    Context context;

    List<Animes4FavoriteObj> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        Animes4FavoriteObj obj = items.get(position);
        Glide.with(context).load(obj.getImagen()).placeholder(R.drawable.bg_img_placehold_6dp).error(R.drawable.bg_img_placehold_6dp).into(viewHolder.imageView);
        // The dubbed label in the shared layout is never looked up or changed here, so it keeps
        // the visibility the layout gives it.
        viewHolder.nameView.setText(obj.getName());

    }

    public void addItems(List<Animes4FavoriteObj> netAnimesObjList) {
        items.addAll(netAnimesObjList);
        notifyDataSetChanged();
    }

    public void replaceItems(List<Animes4FavoriteObj> netAnimesObjList) {
        // An empty argument leaves the list empty, since clear runs first.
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
        return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animes_all_frag, parent, false));
    }

    class FavoriteViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView nameView;
        ImageView imageView;

        public FavoriteViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_animes_open);
            nameView = view.findViewById(R.id.text_animes_name);
        }
    }
}
