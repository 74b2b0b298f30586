/*
 * BigDecimal.valueOf uses the double's shortest decimal form, so round(2.675, 2) gives 2.68, and
 * HALF_UP turns -2.5 at scale 0 into -3.
 */
package com.quanovex.devframework.common.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值计算工具
 */
public class MathUtils {

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
