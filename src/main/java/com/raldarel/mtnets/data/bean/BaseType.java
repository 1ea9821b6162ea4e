package com.raldarel.mtnets.data.bean;

/**
 * Common type of the mixed search results (chat rows and bound companies).
 */
public class BaseType {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
