/*
 * Holds one shared Logger, a LoggerDefault until setLogger swaps it; getLogger returns whichever
 * is current.
 */
package com.quanovex.devframework.rn.core.ui.widget.photoview.log;

/**
 * 用于提供一个公用日志输入对象
 */
public final class LogManager {
    private static Logger logger=new LoggerDefault();

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger(){
        return logger;
    }
}
