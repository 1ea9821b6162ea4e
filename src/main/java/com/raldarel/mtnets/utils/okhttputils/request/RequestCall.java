/*
 * Wraps one OkHttp Request and runs it asynchronously on the client from OkHttpUtils, giving a
 * StringCallback either the body string or an exception. Network failures, non-2xx statuses and
 * body-read errors all go through the same onFailure path, which posts to the main looper, so
 * callers only ever see onError or onResponse on the UI thread.
 */
package com.raldarel.mtnets.utils.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute enqueues it and hands the body, or the failure, to the callback on
 * the main thread. A reply with a non-2xx code counts as a failure.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        // The Handler is bound to the main looper rather than the calling thread's looper, so
        // execute can be called from any thread and the callbacks still run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here sends a non-2xx reply, such as a 404 turned into "HTTP
                        // 404", into the catch below, so it reaches onError just like a network
                        // failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read on OkHttp's worker thread before posting, because string()
                    // does blocking I/O; only the finished String crosses to the main thread.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    // Reuses the failure path, so a read error is also posted to the main thread
                    // instead of being reported here on the worker thread.
                    onFailure(call, e);
                } finally {
                    // Runs on every path, including after string() has consumed the body, so the
                    // response is always closed.
                    response.close();
                }
            }
        });
    }
}
