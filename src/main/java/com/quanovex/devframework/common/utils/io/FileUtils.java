package com.quanovex.devframework.common.utils.io;

/**
 * commons-io 的 FileUtils，静态方法均继承自 Apache 类
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
