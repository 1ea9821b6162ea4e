package com.raldarel.mtnets.utils.okhttputils.callback;

import okhttp3.Call;

/**
 * Result of a RequestCall, called on the main thread.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
