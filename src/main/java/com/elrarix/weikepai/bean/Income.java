/*
 * Plain holder for one ledger entry. Every field is a String read through a getter, and no method
 * here changes them after decoding.
 */
package com.elrarix.weikepai.bean;

/**
 * One ledger entry of the shop's money record (getshopmoneyrecord).
 */
public class Income {

    private String style;
    private String time;
    private String money;
    private String relevance;
    private String shopid;

    public String getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getRelevance() {
        return relevance;
    }

    public String getShopid() {
        return shopid;
    }
}
