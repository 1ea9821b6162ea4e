package com.raldarel.mtnets.utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture to the web image server (Constants.FILE_UPLOAD_URL / FILE_UPLOAD_URL2).
 */
public class UploadUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Posts file as the multipart part "file" and returns the reply body (the picture URL).
     * Runs on the calling thread; a failed request or a non-2xx reply throws.
     */
    public static String uploadFile(File file, String url) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("upload " + url + ": HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
