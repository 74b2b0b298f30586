/*
 * Contract for a pluggable logger with five levels, v, d, i, w and e, each taking a tag and
 * message, plus an overload that also takes a Throwable; LogManager hands out the active
 * implementation.
 */
package com.quanovex.devframework.rn.core.ui.widget.photoview.log;

/**
 * 请实现此接口
 * 可参考{@link com.quanovex.devframework.rn.core.ui.widget.photoview.log.LoggerDefault}
 * 或者{@code android.util.Log}
 */
public interface Logger {
    public int v(String tag, String msg);
    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);
    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);
    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);
    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);
    public int e(String tag, String msg, Throwable tr);

}
