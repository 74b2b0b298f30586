/*
 * Switches the ImageView's scale type for each load state: CENTER for placeholder and error
 * drawables, and the remembered original type for the loaded image. DrawableImageViewTarget then
 * sets the drawable.
 */
package com.quanovex.devframework.rn.core.ui.widget.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that shows placeholder and error drawables (small icons) centred at their own size,
 * and the loaded image with the view's own scale type, the one it had when the target was made.
 * Works for a PhotoView too, whose scale type is its zoom base (never MATRIX).
 */
public class CommonScaleImageViewTarget extends DrawableImageViewTarget {

    /**
     * Captured once, so a scale type set on the view after this target is built is overwritten on
     * the next successful load.
     */
    private final ImageView.ScaleType scaleType;

    public CommonScaleImageViewTarget(ImageView view) {
        super(view);
        this.scaleType = view.getScaleType();
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Set before super draws the placeholder, so the placeholder never appears under the final
        // scale type.
        view.setScaleType(ImageView.ScaleType.CENTER);
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setScaleType(scaleType);
        super.onResourceReady(resource, transition);
    }
}
