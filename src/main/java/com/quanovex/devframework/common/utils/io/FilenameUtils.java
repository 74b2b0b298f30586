package com.quanovex.devframework.common.utils.io;

/**
 * commons-io 的 FilenameUtils，静态方法均继承自 Apache 类
 */
public class FilenameUtils extends org.apache.commons.io.FilenameUtils {
}
