package com.raldarel.mtnets.data.bean;

/**
 * One entry of the version-check reply (Gson): the field names are the JSON keys.
 */
public class CheckUpdateInfo {
    private String MinVersion;
    private String NewVersion;
    private String Remark;
    private String URL;

    public String getMinVersion() {
        return MinVersion;
    }

    public String getNewVersion() {
        return NewVersion;
    }

    public String getRemark() {
        return Remark;
    }

    public String getURL() {
        return URL;
    }
}
