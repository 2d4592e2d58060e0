/*
 * RecyclerView adapter base that places an optional header view at position 0 and an optional
 * footer after the data rows, so subclasses supply only the data count, the items and the item
 * holders. When a header is set, positions shift by one, and getItemViewType, getItemCount and the
 * grid span lookup all share the same header and footer checks. ItemViewHolder turns a clicked
 * layout position back into a data index for the item click listener. The header and footer
 * holders wrap the exact View instances set through the setters.
 */
package br.anime.tv.animetv.animes.online.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Header and footer types are handled before delegating, so with the base getItemViewType,
     * createItemViewHolder only ever receives TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private View headerView;
    private View footerView;

    private OnItemClickListener itemClickListener;

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // For grid layouts, header and footer rows take the full span count and each data row
        // takes one cell; with 3 columns the header spans 3. The lookup is installed only if a
        // GridLayoutManager is already set when the adapter attaches.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderPosition(position) || isFooterPosition(position))
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        }
        return createItemViewHolder(parent, viewType);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public abstract int getDataCount();

    public abstract Object getItem(int position);

    public int getDataPosition(int position) {
        // With a header, adapter position 5 maps to data index 4; without one, the indices match.
        return position - (getHeaderView() == null ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        // For example, a header, 10 items and a footer give 12.
        return (headerView == null ? 0 : 1) + getDataCount()
                + (footerView == null ? 0 : 1);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public View getHeaderView() {
        return headerView;
    }

    public boolean isHeaderPosition(int position) {
        // Only position 0 can be the header, and only when a header view is set.
        return headerView != null && position < 1;
    }

    public boolean isFooterPosition(int position) {
        // The footer starts at the header offset plus the data count; with a header and 10 items
        // that is position 11.
        return footerView != null
                && position >= (headerView == null ? 0 : 1) + getDataCount();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Subtracts the header offset from the view's layout position to get the data index, then
     * passes getItem of that index; nothing happens without a listener.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                RecyclerView.LayoutParams rvParams = (RecyclerView.LayoutParams) v.getLayoutParams();
                int position = rvParams.getViewLayoutPosition() - (getHeaderView() == null ? 0 : 1);
                itemClickListener.onItemClick(getItem(position), v, position);
            }
        }
    };

    /**
     * Item holders should extend this to receive the shared click handler.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickHandler);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object item, View view, int position);
    }

    /**
     * The bound callback fires when this holder is constructed in onCreateViewHolder, not on each
     * bind, so the listener must be set before the header holder is created.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
            if (headerListener != null) {
                headerListener.onHeaderBound();
            }
        }
    }

    public void setHeaderListener(OnHeaderBoundListener headerListener) {
        this.headerListener = headerListener;
    }

    private OnHeaderBoundListener headerListener;

    public interface OnHeaderBoundListener {
        void onHeaderBound();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }
}
