/*
 * Shows genre names as text rows inflated from item_gneros, passing each string through
 * StringUtils.capitalize before display. items starts empty and is filled through replaceItems,
 * which clears it, copies the new names and refreshes all rows.
 */
package br.anime.tv.animetv.animes.online.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GenresAdapter extends HeaderFooterAdapter {
    Context context;

    public GenresAdapter(Context context) {
        this.context = context;
    }

    List<String> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GenresViewHolder viewHolder = (GenresViewHolder) holder;
        // Capitalization is applied only at bind time, so getItem still returns the string exactly
        // as it was passed to replaceItems.
        viewHolder.titleView.setText(StringUtils.capitalize(items.get(position)));
    }

    /**
     * There is no append method here, so each call replaces every genre; an empty list clears the
     * rows.
     */
    public void replaceItems(List<String> netgenerosList) {
        items.clear();
        items.addAll(netgenerosList);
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
        return new GenresViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gneros, parent, false));
    }

    class GenresViewHolder extends HeaderFooterAdapter.ItemViewHolder {
        TextView titleView;

        public GenresViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_generos);
        }
    }
}
