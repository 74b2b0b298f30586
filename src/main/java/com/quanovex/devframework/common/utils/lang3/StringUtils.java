package com.quanovex.devframework.common.utils.lang3;

/**
 * commons-lang3 的 StringUtils，静态方法均继承自 Apache 类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
