/*
 * Supplies the single row the base adapter shows when its list has no items: it inflates the
 * shared empty layout and writes a title into its text view, either a fixed default or one given
 * to the factory method.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovex.devframework.common.R;

public class DefaultEmptyViewHolder extends RecyclerBaseViewAdapter.EmptyViewHolder<DefaultEmptyViewHolder.Holder> {

    private String title;

    /**
     * Uses the built-in default title; the private constructor means instances come only from
     * these two factories.
     */
    public static DefaultEmptyViewHolder create() {
        return create("无数据");
    }

    public static DefaultEmptyViewHolder create(String title) {
        return new DefaultEmptyViewHolder(title);
    }

    private DefaultEmptyViewHolder(String title) {
        this.title = title;
    }

    @Override
    public Holder onCreateHolder(Context context, ViewGroup parent) {
        return new Holder(context, parent);
    }

    @Override
    public void onBindView(Holder holder) {
        holder.emptyView.setText(title);
    }

    class Holder extends RecyclerViewHolder {

        TextView emptyView;

        public Holder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.rcommon_recycleview_empty);
        }

        @Override
        public void initView(View view) {
            emptyView = view.findViewById(R.id.emptyView);
        }
    }
}
