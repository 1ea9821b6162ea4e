package com.raldarel.mtnets.data.bean;

/**
 * The company-info reply of the web site (Gson): the field names are the JSON keys.
 */
public class CompanyInfo {
    private String LogoPicDomain;
    private String LogoPic;
    private String oCid;
    private String CName;
    private String LinkMan;
    private String AppID;
    private int IsKf;

    public String getLogoPicDomain() {
        return LogoPicDomain;
    }

    public String getLogoPic() {
        return LogoPic;
    }

    public String getoCid() {
        return oCid;
    }

    public String getCName() {
        return CName;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public String getAppID() {
        return AppID;
    }

    public int getIsKf() {
        return IsKf;
    }
}
