/*
 * Maps adapter positions to three ranges: headers, then data items, then footers. Header and
 * footer view types encode the row's index below a fixed base, so onCreateViewHolder can find the
 * ViewData that builds the card. Adding a ViewData links it back to this adapter, so its later
 * setData refreshes just that row. Click listeners turn adapter positions back into data indexes
 * at click time.
 */
package com.belmevan.base.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.belmevan.base.presenter.CardPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter laid out as [headers][data][footers]. Every row is a CardPresenter; data rows come from
 * onCreateDataViewPresenter, headers and footers from their ViewData. Data methods take data
 * indexes, not adapter positions.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<HeaderFooterAdapter.Holder> {
    // Header and footer view types sit far below the data types (template types from -1 up).
    private static final int TYPE_HEADER = -1000000;
    /**
     * Header types run down from -1000000 and footer types from -2000000, so the two ranges stay
     * apart as long as there are fewer than a million headers.
     */
    private static final int TYPE_FOOTER = -2000000;

    private final List<T> data = new ArrayList<>();
    private final List<ViewData> headers = new ArrayList<>();
    private final List<ViewData> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public static class Holder extends RecyclerView.ViewHolder {
        final CardPresenter card;

        Holder(CardPresenter card) {
            super(card.getView());
            this.card = card;
        }
    }

    /**
     * A header or footer row: it builds its card and holds the data bound to it. setData re-binds
     * the row when it is in an adapter. The flag makes the row span all columns of a staggered grid.
     */
    public static abstract class ViewData {
        private final boolean fullSpan;
        private Object data;
        /**
         * Set when the row is added as a header or footer; until then setData only stores the
         * value.
         */
        private HeaderFooterAdapter adapter;

        public ViewData(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }

        public abstract CardPresenter createPresenter(ViewGroup parent);

        public void setData(Object data) {
            this.data = data;
            if (adapter != null) {
                adapter.notifyViewDataChanged(this);
            }
        }

        public Object getData() {
            return data;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * May return null for an unknown type; the row is then an empty view.
     */
    protected abstract CardPresenter onCreateDataViewPresenter(ViewGroup parent, int viewType);

    protected int getDataItemViewType(int dataPosition) {
        return 0;
    }

    public T getDataItem(int dataIndex) {
        return data.get(dataIndex);
    }

    public int getDataCount() {
        return data.size();
    }

    /**
     * A null list clears the data.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; all rows re-bind, as their position extras may have changed.
     */
    public void appendData(List<T> list) {
        // The list must not be null, as addAll throws on null.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(int dataIndex, List<T> list) {
        insertData(dataIndex, list);
    }

    /**
     * Inserts at a data index; the rows shown keep their place.
     */
    public void insertData(int dataIndex, List<T> list) {
        data.addAll(dataIndex, list);
        // The adapter position is offset by the headers, e.g. with 2 headers, inserting at data
        // index 3 starts at position 5.
        notifyItemRangeInserted(headers.size() + dataIndex, list.size());
    }

    public void removeRangeData(int start, int count) {
        // Removes data indexes start to start + count - 1.
        data.subList(start, start + count).clear();
        notifyItemRangeRemoved(headers.size() + start, count);
    }

    public void addHeader(ViewData viewData) {
        headers.add(viewData);
        viewData.adapter = this;
        // A full refresh, since every later row shifts.
        notifyDataSetChanged();
    }

    public void addFooter(ViewData viewData) {
        footers.add(viewData);
        viewData.adapter = this;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks the row up by equality in headers and then in footers; a ViewData in neither list
     * causes no notification.
     */
    private void notifyViewDataChanged(ViewData viewData) {
        int index = headers.indexOf(viewData);
        if (index >= 0) {
            notifyItemChanged(index);
            return;
        }
        index = footers.indexOf(viewData);
        if (index >= 0) {
            // Footer position comes after all headers and data, e.g. 1 header, 10 items, footer 0
            // is position 11.
            notifyItemChanged(headers.size() + data.size() + index);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // E.g. header 0 gives -1000000, header 2 gives -1000002.
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < data.size()) {
            return getDataItemViewType(position);
        }
        // E.g. footer 1 gives -2000001.
        return TYPE_FOOTER - (position - data.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardPresenter card;
        // Footers are tested first because their types are also at or below TYPE_HEADER.
        if (viewType <= TYPE_FOOTER) {
            card = footers.get(TYPE_FOOTER - viewType).createPresenter(parent);
        } else if (viewType <= TYPE_HEADER) {
            card = headers.get(TYPE_HEADER - viewType).createPresenter(parent);
        } else {
            card = onCreateDataViewPresenter(parent, viewType);
        }
        // An unknown type yields a hidden empty view, so the row shows nothing.
        if (card == null) {
            View empty = new View(parent.getContext());
            empty.setVisibility(View.GONE);
            card = new CardPresenter(empty);
        }
        return new Holder(card);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (position < headers.size()) {
            // Header and footer rows bind their ViewData's data and get no click listeners.
            holder.card.bind(headers.get(position).getData());
            return;
        }
        int dataIndex = position - headers.size();
        if (dataIndex >= data.size()) {
            holder.card.bind(footers.get(dataIndex - data.size()).getData());
            return;
        }
        holder.card.bind(data.get(dataIndex));
        if (onItemClickListener != null) {
            // The data index is read at click time, as rows may have moved since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An adapter position of -1, seen while updates are pending, gives a negative
                    // index, which is ignored.
                    int index = holder.getAdapterPosition() - headers.size();
                    if (onItemClickListener != null && index >= 0 && index < data.size()) {
                        onItemClickListener.onClick(index);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int index = holder.getAdapterPosition() - headers.size();
                    if (onItemClickListener != null && index >= 0 && index < data.size()) {
                        onItemClickListener.onLongClick(index);
                    }
                    // The long click is consumed even when no callback runs.
                    return true;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(Holder holder) {
        // Unbinds the presenters bound to this card.
        holder.card.unbind();
    }

    @Override
    public void onViewAttachedToWindow(Holder holder) {
        int position = holder.getLayoutPosition();
        boolean header = position >= 0 && position < headers.size();
        // The full-span flag applies only to header and footer rows under a
        // StaggeredGridLayoutManager; data rows keep their params.
        boolean footer = position >= headers.size() + data.size() && position < getItemCount();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if ((header || footer) && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ViewData viewData = header ? headers.get(position) : footers.get(position - headers.size() - data.size());
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(viewData.fullSpan);
        }
    }
}
