/*
 * All requests share one client with 15-second connect, read and write timeouts. Its dispatcher's
 * pool has no core threads, starts daemon threads on demand and ends idle ones after 60 seconds.
 * post enqueues the call, reads and closes the response on the client's thread, then hands the
 * outcome to deliver, which posts it to the main thread. A successful status gives the body text;
 * a transport or read error gives code -1. Any other status gives its code with the body, or the
 * status message if the body is empty.
 */
package com.uu.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;

import java.io.IOException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发送请求: 一个共享的 OkHttpClient, 结果 (成功为 body 文本, 失败为 OkHttpException) 都在主线程回调
 */
public class CommonOkHttpClient {

    private static final int TIME_OUT = 15;
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .dispatcher(new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), runnable -> {
                        Thread thread = new Thread(runnable, "CommonOkHttpClient");
                        thread.setDaemon(true);
                        return thread;
                    })))
            .build();

    public static Call post(Request request, DisposeDataHandle handle) {
        Call call = sClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without a message, the exception class name is used, so the failure text is
                // never null.
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
                deliver(handle.getListener(), false, new OkHttpException(-1, msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read in full before close in finally. A read error goes through
                    // onFailure and so is reported with code -1.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(handle.getListener(), true, body);
                } else {
                    deliver(handle.getListener(), false, new OkHttpException(response.code(),
                            body.isEmpty() ? response.message() : body));
                }
            }
        });
        return call;
    }

    private static void deliver(DisposeDataListener listener, boolean success, Object result) {
        // The listener runs on the main thread for failures too. The handle's listener must be
        // non-null.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result);
            }
        });
    }
}
