/*
 * Draws the footer row the base adapter appends after a full page of items, switching between a
 * loading view and a no-more text according to the scroll listener's enable flag. Subclasses must
 * still supply onLoadingMore, which the linear scroll listener calls to fetch the next page.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanovex.devframework.common.R;

public abstract class DefaultLoadMoreHolder extends RecyclerBaseViewAdapter.LoadMoreHolder<DefaultLoadMoreHolder.Holder> {

    @Override
    public Holder onCreateHolder(Context context, ViewGroup parent) {
        return new Holder(context, parent);
    }

    @Override
    public void onBindView(Holder holder, boolean loadMoreEnable) {
        // Exactly one of the two views is visible at a time, so a row recycled from the other
        // state is fully reset.
        if (loadMoreEnable) {
            holder.loadMore.setVisibility(View.VISIBLE);
            holder.noMore.setVisibility(View.GONE);
        } else {
            holder.loadMore.setVisibility(View.GONE);
            holder.noMore.setVisibility(View.VISIBLE);
        }
    }

    class Holder extends RecyclerViewHolder {

        LinearLayout loadMore;
        TextView noMore;

        public Holder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.rcommon_recycleview_load_more);
        }

        @Override
        public void initView(View view) {
            loadMore = view.findViewById(R.id.loadMore);
            noMore = view.findViewById(R.id.noMore);
        }
    }
}
