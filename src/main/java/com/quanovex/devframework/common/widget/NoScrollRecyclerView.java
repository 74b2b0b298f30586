/*
 * RecyclerView that measures its height against a very large AT_MOST bound, so it grows to fit all
 * its items instead of the parent's height.
 */
package com.quanovex.devframework.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {
    public NoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec is passed through unchanged. Integer.MAX_VALUE >> 2 keeps the size within the
     * bits a MeasureSpec holds, since the top two bits carry the mode.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 高度按全部内容展开
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
