/*
 * Holds a shared web page's title, text, link, picture, id and type, filled by Gson from JSON
 * through GetObj.
 */
package com.raldarel.mtnets.data.bean;

import com.google.gson.Gson;

/**
 * A web page shared as chat content, written and read as JSON.
 */
public class BaseShare {
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String id;
    private int type;

    /** Reads a share from its JSON text. */
    public static BaseShare GetObj(String json) {
        // Gson fills fields by their names, so JSON keys must be title, text, url, imageUrl, id
        // and type; missing keys leave a field null or 0.
        return new Gson().fromJson(json, BaseShare.class);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
