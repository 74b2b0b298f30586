/*
 * Adds no behavior: its three constructors pass straight to the library PhotoView.
 */
package com.quanovex.devframework.rn.core.ui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放图片控件
 * The PhotoView of com.github.chrisbanes.photoview:library under the framework's own name.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument form, which lets this view be declared in XML.
     */
    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
