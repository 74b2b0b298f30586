package com.quanovex.devframework.common.utils.lang3;

/**
 * commons-lang3 的 BooleanUtils，静态方法均继承自 Apache 类
 */
public class BooleanUtils extends org.apache.commons.lang3.BooleanUtils {
}
