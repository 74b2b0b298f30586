/*
 * Runs a handler's doInBackground on a shared pool thread and reports progress and the outcome to
 * the same handler on the main looper, passing the constructor's arg each time. The cancelled flag
 * is the only state shared between threads. cancel sets it from any thread and doInBackground
 * polls it. The main-thread callbacks check it when they run, not when they were posted. Each call
 * to run starts another independent background run.
 */
package com.quanovex.devframework.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务：doInBackground 在工作线程执行，进度与结果回调在主线程执行。
 * 回调由 {@link AsyncTaskHandler} 处理，arg 原样传给每个回调。
 * 被取消时不调用 onPostExecute，而是以 doInBackground 的实际返回值调用 onCancelled；
 * 取消后发布的进度不再回调。
 *
 * @param <A> 回调参数
 * @param <P> 任务参数
 * @param <G> 进度
 * @param <R> 结果
 */
public class AsyncTask<A, P, G, R> {

    private static final String TAG = "AsyncTask";

    /**
     * 所有任务共用的工作线程池，允许多个任务并行
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        // Daemon threads do not keep the process's VM from exiting.
        Thread t = new Thread(r, "AsyncTask");
        t.setDaemon(true);
        return t;
    });

    private final A arg;

    private final AsyncTaskHandler<A, P, G, R> handler;

    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    private final Handler mainHandler;

    public AsyncTask(A arg, AsyncTaskHandler<A, P, G, R> handler) {
        this.arg = arg;
        this.handler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 在工作线程执行 doInBackground，完成后在主线程回调 onPostExecute 或 onCancelled
     */
    @SafeVarargs
    public final void run(P... params) {
        EXECUTOR.execute(() -> {
            R result;
            try {
                // The task passes itself so the handler can call notifyPublishProgress and
                // isCancelled.
                result = handler.doInBackground(arg, this, params);
            } catch (Throwable e) {
                Log.e(TAG, "doInBackground异常", e);
                // 与 android.os.AsyncTask 一样不吞掉异常：交给主线程抛出
                mainHandler.post(() -> {
                    // Rethrown on the main thread, this ends the app unless an uncaught-exception
                    // handler takes it, and neither result callback runs.
                    throw new RuntimeException("执行doInBackground时发生异常", e);
                });
                return;
            }
            mainHandler.post(() -> finish(result));
        });
    }

    private void finish(R result) {
        // Checked when finish runs on the main thread, so a cancel made after doInBackground
        // returned but before this runs still leads to onCancelled.
        if (isCancelled()) {
            handler.onCancelled(arg, result);
        } else {
            handler.onPostExecute(arg, result);
        }
    }

    /**
     * 在 doInBackground 中发布进度，onProgressUpdate 在主线程回调；已取消时忽略
     */
    @SafeVarargs
    public final void notifyPublishProgress(G... values) {
        if (isCancelled()) {
            return;
        }
        mainHandler.post(() -> {
            // Rechecked because cancel may land between posting and running; the early check only
            // saves a needless post.
            if (!isCancelled()) {
                handler.onProgressUpdate(arg, values);
            }
        });
    }

    /**
     * 取消任务。doInBackground 需自行检查 {@link #isCancelled()}
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 异步任务处理器
     */
    public interface AsyncTaskHandler<A, P, G, R> {

        /**
         * 工作线程执行
         */
        R doInBackground(A arg, AsyncTask<A, P, G, R> asyncTask, P... params);

        /**
         * 主线程执行
         */
        void onProgressUpdate(A arg, G... values);

        /**
         * 主线程执行，任务未取消时
         */
        void onPostExecute(A arg, R result);

        /**
         * 主线程执行，任务已取消时，result 为 doInBackground 的返回值
         */
        void onCancelled(A arg, R result);
    }
}
