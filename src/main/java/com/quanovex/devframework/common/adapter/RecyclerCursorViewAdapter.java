/*
 * Adapts a Cursor to the RecyclerBaseViewAdapter flow. getRealItemCount sizes the list from the
 * cursor, and getItemData moves the one shared cursor onto a row. onBindView then hands that moved
 * cursor to the subclass's onBindItemView. Every row reuses the same Cursor object, so a binder
 * must read its columns during the call and never keep the cursor.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Cursor-backed twin of RecyclerListViewAdapter. setData swaps the cursor without closing the old
 * one, because a loader that supplies the cursor also owns and closes it.
 */
public abstract class RecyclerCursorViewAdapter<H extends RecyclerViewHolder<Cursor>>
        extends RecyclerBaseViewAdapter<Cursor, RecyclerViewHolder<Cursor>> {

    public RecyclerCursorViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        // A closed cursor counts as no data.
        return data == null || data.isClosed() ? 0 : data.getCount();
    }

    /**
     * Returns the cursor itself moved to the position, or null when it cannot move there.
     */
    @Override
    public Cursor getItemData(int position) {
        if (isEmpty()) return null;
        return data.moveToPosition(position) ? data : null;
    }

    @Override
    public void onBindView(RecyclerViewHolder<Cursor> holder, Object objectItem, int position) {
        Cursor cursor = (Cursor) objectItem;
        // A null item means the cursor could not move to that row, so nothing is bound.
        if (cursor == null) return;
        onBindItemView((H) holder, cursor, position);
    }

    public abstract void onBindItemView(H holder, Cursor cursor, int position);
}
