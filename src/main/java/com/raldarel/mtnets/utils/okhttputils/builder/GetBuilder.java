/*
 * Builds a GET RequestCall for url. url must be set before build(), because Request.Builder
 * rejects a null url.
 */
package com.raldarel.mtnets.utils.okhttputils.builder;

import com.raldarel.mtnets.utils.okhttputils.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
