package com.elrarix.weikepai.bean;

/**
 * One VIP member of the shop, as listed by listShopAllVIPInfo.
 */
public class AllMember {

    private String userID;
    private String realname;
    private String face;

    public String getUserID() {
        return userID;
    }

    public String getRealname() {
        return realname;
    }

    public String getFace() {
        return face;
    }
}
