/*
 * Builds a POST RequestCall whose body is content encoded per mediaType. The defaults are an empty
 * body and text/plain UTF-8, and url must be set before build().
 */
package com.raldarel.mtnets.utils.okhttputils.builder;

import com.raldarel.mtnets.utils.okhttputils.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private String url;
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        // The charset in mediaType decides the body bytes. A type without a charset gets UTF-8
        // added by OkHttp.
        RequestBody body = RequestBody.create(mediaType, content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
