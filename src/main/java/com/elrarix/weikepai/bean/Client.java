package com.elrarix.weikepai.bean;

/**
 * One customer who bought at the shop, as listed by getconsumeuserlist.
 */
public class Client {

    private String face;
    private String nickname;
    private String ordernum;
    private String ordertime;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOrdertime() {
        return ordertime;
    }
}
