package com.quanovex.devframework.common.utils.lang3.time;

/**
 * commons-lang3 的 DateFormatUtils，静态方法均继承自 Apache 类
 */
public class DateFormatUtils extends org.apache.commons.lang3.time.DateFormatUtils {
}
