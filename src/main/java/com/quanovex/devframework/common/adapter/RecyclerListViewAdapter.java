/*
 * List-backed form of the base adapter: the data is a List, the real count is its size, and each
 * bound item is cast to the element type before reaching onBindItemView. It also supplies a scroll
 * listener for LinearLayoutManager that requests a page near the end of the list, plus page-append
 * methods that grow the list, advance curPage and turn load-more off once a page arrives empty or
 * short.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListViewAdapter<D, H extends RecyclerViewHolder<D>>
        extends RecyclerBaseViewAdapter<List<D>, RecyclerViewHolder<D>> {

    public RecyclerListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public D getItemData(int position) {
        if (isEmpty()) return null;
        return data.get(position);
    }

    @Override
    public void onBindView(RecyclerViewHolder<D> holder, Object objectItem, int position) {
        D item = (D) objectItem;
        onBindItemView((H) holder, item, position);
    }

    public abstract void onBindItemView(H holder, D item, int position);

    //传入回收监听器，使用LinearLayoutManager的回收距离算法
    public final void bindRecyclerViewLoadMore(RecyclerView recyclerView, LoadMoreHolder loadMoreHolder) {
        // Wires the adapter's own linear listener, so the view must use a LinearLayoutManager for
        // the cast in onScrolled to succeed.
        bindRecyclerViewLoadMore(recyclerView, loadMoreHolder, new LinearLayoutManagerOnScrollListener());
    }

    public class LinearLayoutManagerOnScrollListener extends RecyclerViewOnScrollListener {

        int visibleItemCount, totalItemCount, firstVisibleItem;
        private RecyclerView.LayoutManager layoutManager;
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 1;

        public LinearLayoutManagerOnScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // No new request while one is in flight, and none while the list is empty or shorter
            // than a page, matching the cases where no footer row exists.
            if (isLoadingMore()) return;
            RecyclerBaseViewAdapter adapter = ((RecyclerBaseViewAdapter) recyclerView.getAdapter());

            if (adapter.getPageSize() > adapter.getRealItemCount()) return;
            if (adapter.getRealItemCount() == 0) return;
            layoutManager = recyclerView.getLayoutManager();
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            // Fires when the rows below the first visible one fall within the threshold. With 21
            // rows (20 items plus the footer), 6 on screen and the first visible at 14: 21 - 6 =
            // 15 is not above 14 + 1 = 15, so loading starts.
            if (loadMoreEnable && !loading && totalItemCount > visibleItemCount &&
                    (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                loading = true;
                onLoadMore(adapter);
            }
        }

        @Override
        public void onLoadMore(RecyclerBaseViewAdapter adapter) {
            // Delegates the fetch to the load-more holder with getNextPage(); loading stays true
            // until loadMoreComplete is called.
            adapter.loadMoreHolder.onLoadingMore(adapter, adapter.getNextPage());
        }

    }

    private List<D> getDataList() {
        // Creates the list on first append, so adding to an adapter whose data was never set still
        // works.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    private final boolean addData(D item) {
        return addData(item, true);
    }

    private final boolean addData(D item, boolean notify) {
        // A null item counts as the end of the data: load-more is switched off and the view
        // refreshed only when auto switching applies, and the method reports false either way.
        if (item == null) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
                if (notify) notifyDataSetChanged();
                return false;
            }
            return false;
        }
        getDataList().add(item);
        if (notify) notifyDataSetChanged();
        return true;
    }

    private final boolean addDataList(List<D> itemList) {
        return addDataList(itemList, true);
    }

    private final boolean addDataList(List<D> itemList, boolean notify) {
        if (itemList == null || itemList.isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
                if (notify) notifyDataSetChanged();
                return false;
            }
            return false;
        }
        getDataList().addAll(itemList);
        // With pageSize 5, a page of 3 items is still appended but marks the end, so no further
        // page is requested.
        if (itemList.size() < pageSize) {
            //添加非全面数据时禁止再次加载更多
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null)
                recyclerOnScrollListener.setLoadMoreEnable(false);
        }
        if (notify) notifyDataSetChanged();
        return true;
    }

    public boolean addPageData(D item) {
        return addPageData(item, true);
    }

    public boolean addPageData(D item, boolean notify) {
        // Page 1 added to an empty list keeps curPage at 1, the page just loaded.
        boolean firstPage = isEmpty();
        if (addData(item, notify)) {
            if (!firstPage) curPage++;
            return true;
        }
        return false;
    }

    public boolean addPageList(List<D> itemList) {
        return addPageList(itemList, true);
    }

    public boolean addPageList(List<D> itemList, boolean notify) {
        // Page 1 added to an empty list keeps curPage at 1, the page just loaded.
        boolean firstPage = isEmpty();
        if (addDataList(itemList, notify)) {
            // curPage advances only when the append succeeds, so a null or empty page leaves it
            // unchanged; after page 2, a successful page 3 makes curPage 3 and getNextPage 4.
            if (!firstPage) curPage++;
            return true;
        }
        return false;
    }

    public void delData(int position) {
        if (isEmpty()) return;
        // Positions at or past the end are ignored, and the whole view is refreshed rather than a
        // single row.
        if (position >= data.size()) return;
        data.remove(position);
        notifyDataSetChanged();
    }

    public void replaceData(int position, D item) {
        if (isEmpty()) return;
        if (position >= data.size()) return;
        data.set(position, item);
        notifyDataSetChanged();
    }
}
