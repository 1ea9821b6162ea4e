package com.raldarel.mtnets.data.bean;

import java.util.List;

/**
 * The industry categories of the recommend-friend filter (Gson): the field names are the JSON keys.
 */
public class Classification {
    private List<DetailBean> Detail;

    public List<DetailBean> getDetail() {
        return Detail;
    }

    /**
     * One category.
     */
    public static class DetailBean {
        private int ID;
        private String Name;

        public int getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }
    }
}
