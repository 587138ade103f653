// Stands in for xUtils' HttpHandler: runs one request on its own thread, reports on the main thread, stops when cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack, Task<T> task) {
        this.callBack = callBack;
        post(callBack::onStart);
        new Thread(() -> {
            try {
                T result = task.run(this);
                post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (HttpException e) {
                post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (Exception e) {
                post(() -> callBack.onFailure(new HttpException(0, e.toString(), e), e.toString()));
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onLoading(long total, long current) {
        post(() -> callBack.onLoading(total, current, false));
    }

    private void post(Runnable runnable) {
        main.post(() -> {
            if (!cancelled) runnable.run();
        });
    }

    /** The work of one request, run off the main thread. */
    public interface Task<T> {
        T run(HttpHandler<T> handler) throws Exception;
    }
}
