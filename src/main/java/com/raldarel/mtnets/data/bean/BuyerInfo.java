/*
 * Gson fills the single Detail list from the reply, and each element becomes one DetailBean.
 * Neither class has setters, so the values arrive only through deserialization, and the list is
 * null when the reply has no Detail key.
 */
package com.raldarel.mtnets.data.bean;

import java.util.List;

/**
 * The buyer login/bind reply of the web site (Gson): the field names are the JSON keys.
 */
public class BuyerInfo {
    /**
     * The capitalized name is the JSON key itself, so renaming it without a serialized-name
     * annotation would leave it null after parsing.
     */
    private List<DetailBean> Detail;

    public List<DetailBean> getDetail() {
        return Detail;
    }

    /**
     * One buyer account.
     */
    public static class DetailBean {
        private String XingxinID;
        private String Account;
        private String HeadDomain;
        private String HeadPic;
        private String Sex;
        private String NickName;
        private String CompanyName;
        private String CompanyID;
        private String LinkMan;
        private String MobilePhone;
        /**
         * Login and HaveChannel are primitives, so a reply that lacks either key leaves it false
         * rather than null.
         */
        private boolean Login;
        private boolean HaveChannel;

        public String getXingxinID() {
            return XingxinID;
        }

        public String getAccount() {
            return Account;
        }

        public String getHeadDomain() {
            return HeadDomain;
        }

        public String getHeadPic() {
            return HeadPic;
        }

        public String getSex() {
            return Sex;
        }

        public String getNickName() {
            return NickName;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getCompanyID() {
            return CompanyID;
        }

        public String getLinkMan() {
            return LinkMan;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public boolean isLogin() {
            return Login;
        }

        public boolean isHaveChannel() {
            return HaveChannel;
        }
    }
}
