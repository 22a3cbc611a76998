/*
 * Holds the logged-in merchant's id as a string, through plain accessors.
 */
package com.elrarix.weikepai.bean;

/**
 * 当前登录的商户，由 Myapplication 保存
 */
public class User {

    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
