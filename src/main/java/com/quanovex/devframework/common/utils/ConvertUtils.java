/*
 * Converts dp to px by screen density with rounding: 10dp at density 2.625 is 26.25 + 0.5,
 * truncated to 26.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;

/**
 * 单位换算工具
 */
public class ConvertUtils {

    /**
     * dp 转 px(四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
