/*
 * Holds one bound company for a user: the user id, the company's name and id, an avatar, a contact
 * person and a customer-service flag.
 */
package com.raldarel.mtnets.data.bean;

/**
 * The company a user is bound to (companyinfo row).
 */
public class BindInfo extends BaseType {
    /**
     * Kept as a String, unlike companyId.
     */
    private String uid;
    private String company;
    private int companyId;
    private String avater;
    private String linkman;
    /**
     * Only the value 1 counts as customer service in IsKf; any other value, including the default
     * 0, does not.
     */
    private int iskf;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setIskf(int iskf) {
        this.iskf = iskf;
    }

    /** Whether the bound account is customer service. */
    public boolean IsKf() {
        return iskf == 1;
    }
}
