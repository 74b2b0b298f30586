package com.quanovex.devframework.common.utils.io;

/**
 * commons-io 的 IOUtils，静态方法均继承自 Apache 类
 */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
