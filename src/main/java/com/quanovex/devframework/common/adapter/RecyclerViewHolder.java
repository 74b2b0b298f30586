/*
 * Base holder that inflates or wraps an item view, tags the view with the holder itself, and lets
 * subclasses look up their child views in initView. The base adapter stores each bound item and
 * position on the holder, and the click and long-click handlers read the holder back from the view
 * tag, so callbacks see the most recent binding. ButterknifeViewHolder implements initView with
 * annotation binding.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * RecyclerView 通用 ViewHolder
 * 子类 ButterknifeViewHolder 支持 ButterKnife 注解绑定
 */
public abstract class RecyclerViewHolder<D> extends RecyclerView.ViewHolder {

    protected final Context context;

    protected D itemData;
    protected int itemPosition;

    private OnItemClickListener<D> itemClickListener;

    private OnItemLongClickListener<D> itemLongClickListener;

    public RecyclerViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates with attachToRoot false, leaving attachment to RecyclerView while still
        // applying the parent's layout params.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
        init();
    }

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        init();
    }

    private void init() {
        // initView runs inside this constructor, before subclass field initializers, so a subclass
        // field declared with an initializer is assigned afterwards and overwrites what initView
        // stored.
        itemView.setTag(this);
        initView(itemView);
    }

    public abstract void initView(View itemView);

    public D getItemData() {
        return itemData;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public Context getContext() {
        return context;
    }

    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    public View getItemView() {
        return itemView;
    }

    public void setOnItemClickListener(OnItemClickListener<D> itemClickListener) {
        this.itemClickListener = itemClickListener;
        //set onclick
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check reads the listener passed in, so installing null leaves a handler that
                // ignores clicks.
                if (itemClickListener != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) view.getTag();
                    itemClickListener.onItemClick(holder);
                }
            }
        });
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<D> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    RecyclerViewHolder holder = (RecyclerViewHolder) v.getTag();
                    return itemLongClickListener.onItemLongClick(holder);
                }
                // Returning false without a listener leaves the long press unconsumed.
                return false;
            }
        });
    }

    public interface OnItemClickListener<D> {
        void onItemClick(RecyclerViewHolder<D> holder);
    }

    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(RecyclerViewHolder<D> holder);
    }

    /**
     * 使用 ButterKnife 绑定视图的 ViewHolder
     */
    public static abstract class ButterknifeViewHolder<D> extends RecyclerViewHolder<D> {
        public ButterknifeViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        public ButterknifeViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void initView(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
