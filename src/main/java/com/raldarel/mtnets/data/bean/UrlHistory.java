/*
 * Record of one browsed URL with its title and browse time, plus a numeric id.
 */
package com.raldarel.mtnets.data.bean;

/**
 * browser url's history bean
 */
public final class UrlHistory {
    private int id;
    private String url;
    /**
     * browseTime is a long with no unit fixed here, so callers must agree on one.
     */
    private long browseTime;
    private String urlTitle;
    
    public UrlHistory() {}
    /**
     * Sets everything except id, which keeps its default of 0 until setId assigns one.
     */
    public UrlHistory(String url,long browseTime,String urlTitle) {
        this.url = url;
        this.browseTime = browseTime;
        this.urlTitle = urlTitle;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public long getBrowseTime() {
        return browseTime;
    }
    public void setBrowseTime(long browseTime) {
        this.browseTime = browseTime;
    }
    public String getUrlTitle() {
        return urlTitle;
    }
    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }
    
    
}
