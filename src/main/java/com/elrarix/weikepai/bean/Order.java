/*
 * Plain holder for one order record: twelve String fields exposed by getters only. They are filled
 * when the order list is decoded, and no method here alters them.
 */
package com.elrarix.weikepai.bean;

/**
 * One order of the shop with its payment and the buyer's comment (listShopOrderInfo).
 */
public class Order {

    private String face;
    private String realname;
    /**
     * A String, not a boolean, so code that tests for a comment must compare against the exact
     * value the server sends.
     */
    private String hasComment;
    private String content;
    private String commentImages;
    private String time;
    /**
     * undiscount, totalprice, discount and payprice are all Strings and need parsing before any
     * sum.
     */
    private String undiscount;
    private String totalprice;
    private String discount;
    private String paytype;
    private String ordercode;
    private String payprice;

    public String getFace() {
        return face;
    }

    public String getRealname() {
        return realname;
    }

    public String getHasComment() {
        return hasComment;
    }

    public String getContent() {
        return content;
    }

    public String getCommentImages() {
        return commentImages;
    }

    public String getTime() {
        return time;
    }

    public String getUndiscount() {
        return undiscount;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public String getPayprice() {
        return payprice;
    }
}
