/*
 * Base RecyclerView adapter that adds two synthetic rows to subclass data: an empty row when there
 * are no items and a load-more footer after the last item. Subclasses report the item count, item
 * data, holders and binding, and the final dispatch methods route each position either to those
 * hooks or to the plugged-in empty and load-more holders. A scroll listener bound through
 * bindRecyclerViewLoadMore owns the loading and enable flags, while curPage and pageSize track
 * paging and setData resets it.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseViewAdapter<D, H extends RecyclerViewHolder> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Reserved view types for the two synthetic rows; subclass view types must avoid -1 and -2 or
     * their rows would be routed to the empty or footer holder.
     */
    protected final int VIEW_TYPE_EMPTY = -1;
    protected final int VIEW_TYPE_LOAD_MORE = -2;

    protected D data;
    protected final Context context;
    protected EmptyViewHolder emptyViewHolder;
    protected LoadMoreHolder loadMoreHolder;
    protected RecyclerViewOnScrollListener recyclerOnScrollListener;

    protected int pageSize = 5;

    protected int curPage;

    protected boolean autoSwitchLoadMoreEnable = true;

    public RecyclerBaseViewAdapter(Context context) {
        this.context = context;
        this.curPage = 1;
    }

    public abstract class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set by the concrete listener when it starts a load and cleared only through
         * loadComplete, so each page fetch must end with loadMoreComplete or no further page is
         * requested.
         */
        protected boolean loading = false;

        protected boolean loadMoreEnable = true;

        public void loadComplete() {
            loading = false;
        }

        synchronized public boolean isLoadingMore() {
            return loading;
        }

        public void setLoadMoreEnable(boolean loadMoreEnable) {
            this.loadMoreEnable = loadMoreEnable;
        }

        public boolean getLoadMoreEnable() {
            return loadMoreEnable;
        }

        public abstract void onLoadMore(RecyclerBaseViewAdapter adapter);
    }

    @Override
    public final int getItemViewType(int position) {
        // The empty check comes first, so while there are no items the only position, 0, gets the
        // empty type. Otherwise the index one past the last item is the footer: with 7 items,
        // position 7.
        if (isEmpty()) return VIEW_TYPE_EMPTY;
        if (position == getRealItemCount()) return VIEW_TYPE_LOAD_MORE;
        return getRealItemViewType(position);
    }

    public int getRealItemViewType(int position) {
        return 0;
    }

    public abstract int getRealItemCount();

    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Synthetic rows are created by the plugged-in holders, which must be set whenever their
        // row types can occur.
        if (viewType == VIEW_TYPE_EMPTY)
            return emptyViewHolder.onCreateHolder(context, parent);
        else if (viewType == VIEW_TYPE_LOAD_MORE)
            return loadMoreHolder.onCreateHolder(context, parent);
        return onCreateHolder(context, parent, viewType);
    }

    public abstract H onCreateHolder(Context context, ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (isEmpty()) {
            emptyViewHolder.onBindView(holder);
            return;
        }
        if (position == getRealItemCount()) {
            loadMoreHolder.onBindView(holder, recyclerOnScrollListener.getLoadMoreEnable());
            return;
        }
        // The holder keeps its item and position so click listeners can read them later through
        // the view tag.
        holder.itemData = getItemData(position);
        holder.itemPosition = position;
        onBindView((H) holder, holder.itemData, position);
    }

    @Override
    public final int getItemCount() {
        int itemCount = getRealItemCount();
        // The empty row is counted only when an empty holder is set; without one an empty adapter
        // shows nothing.
        if (itemCount == 0 && emptyViewHolder != null) {
            return 1;
        }
        // The footer is added only once the list holds at least a page: with pageSize 5, 4 items
        // give 4 rows and 7 items give 8.
        if (itemCount != 0 && itemCount >= pageSize) {
            if (loadMoreHolder != null)
                itemCount++;
        }
        return itemCount;
    }

    public abstract void onBindView(H holder, Object object, int position);

    public abstract Object getItemData(int position);

    public final void setEmptyViewHolder(EmptyViewHolder emptyViewHolder) {
        this.emptyViewHolder = emptyViewHolder;
    }

    public final void bindRecyclerViewLoadMore(RecyclerView recyclerView, LoadMoreHolder loadMoreHolder,
                                               RecyclerViewOnScrollListener recyclerOnScrollListener) {
        this.loadMoreHolder = loadMoreHolder;
        // Removing the previous listener keeps a single load-more listener on the view when this
        // is called again.
        if (this.recyclerOnScrollListener != null) recyclerView.removeOnScrollListener(this.recyclerOnScrollListener);
        this.recyclerOnScrollListener = recyclerOnScrollListener;
        recyclerView.addOnScrollListener(recyclerOnScrollListener);
    }

    public final boolean isEmpty() {
        return getRealItemCount() <= 0;
    }

    public final D getData() {
        return data;
    }

    public void setData(D data) {
        setData(data, true);
    }

    public void setData(D data, boolean notify) {
        this.data = data;
        // Replacing data restarts paging at page 1 and, when auto switching is on, enables
        // load-more only if the new data is non-empty.
        this.curPage = 1;
        if (isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null)
                recyclerOnScrollListener.setLoadMoreEnable(false);
        } else {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null)
                recyclerOnScrollListener.setLoadMoreEnable(true);
        }
        if (notify) notifyDataSetChanged();
    }

    public final int getNextPage() {
        // An empty list asks for page 1; otherwise the page after the last loaded one, so with
        // curPage 2 this returns 3.
        if (isEmpty()) return 1;
        return curPage + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadMoreComplete() {
        if (recyclerOnScrollListener != null) recyclerOnScrollListener.loadComplete();
    }

    public void setLoadMoreEnable(boolean enable) {
        if (recyclerOnScrollListener != null) recyclerOnScrollListener.setLoadMoreEnable(enable);
    }

    public void setAutoSwitchLoadMoreEnable(boolean autoSwitchLoadMoreEnable) {
        this.autoSwitchLoadMoreEnable = autoSwitchLoadMoreEnable;
    }

    public boolean isLoadingMore() {
        return recyclerOnScrollListener != null && recyclerOnScrollListener.isLoadingMore();
    }

    public boolean getLoadMoreEnable() {
        return recyclerOnScrollListener != null && recyclerOnScrollListener.getLoadMoreEnable();
    }

    public static abstract class EmptyViewHolder<EVH extends RecyclerViewHolder> {

        public abstract EVH onCreateHolder(Context context, ViewGroup parent);

        public abstract void onBindView(EVH holder);
    }


    public static abstract class LoadMoreHolder<MVH extends RecyclerViewHolder> {
        public abstract MVH onCreateHolder(Context context, ViewGroup parent);

        public abstract void onBindView(MVH holder, boolean loadMoreEnable);

        public abstract void onLoadingMore(RecyclerBaseViewAdapter adapter, int page);
    }

}
