/*
 * A plain mutable holder for one stored history entry: two text fields, a type string and a browse
 * time. It has no logic, and each field keeps its Java default until its setter runs.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One browsinghistory row.
 */
public class BrowsingHistory {
    private String data;
    private String detail;
    private String type;
    /**
     * A long, so large time values fit where an int would overflow; the value is stored and
     * returned unchanged.
     */
    private long browseTime;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(long browseTime) {
        this.browseTime = browseTime;
    }
}
