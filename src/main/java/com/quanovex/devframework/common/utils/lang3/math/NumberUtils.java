package com.quanovex.devframework.common.utils.lang3.math;

/**
 * commons-lang3 的 NumberUtils，静态方法均继承自 Apache 类
 */
public class NumberUtils extends org.apache.commons.lang3.math.NumberUtils {
}
