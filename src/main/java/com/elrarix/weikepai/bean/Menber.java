/*
 * Carries one coupon record as twenty String fields with getters only. It implements Serializable
 * so that a whole instance can be put into an Intent and rebuilt on the next screen. Every field
 * is a String, which is itself Serializable, so default serialisation writes the full object
 * without custom code.
 */
package com.elrarix.weikepai.bean;

import java.io.Serializable;

/**
 * One shop coupon of listShopCoupon; passed to the edit screen as extra "menber".
 */
public class Menber implements Serializable {

    /**
     * A fixed UID lets a passed instance deserialise after compatible changes to the class.
     * Without it, the runtime would compute a UID that shifts with any edit to the members.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String couponid;
    private String type;
    private String style;
    /**
     * Prices, counts and times are all Strings, so they must be parsed before any comparison or
     * arithmetic.
     */
    private String totalPrice;
    private String discount;
    private String equal_price;
    private String minus_price;
    private String all_number;
    private String is_stock;
    private String useTimes;
    private String use_week;
    private String begin_week;
    private String end_week;
    private String begin_hour;
    private String end_hour;
    private String restrictions;
    private String shared;
    private String time;
    private String status;

    public String getId() {
        return id;
    }

    public String getCouponid() {
        return couponid;
    }

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEqual_price() {
        return equal_price;
    }

    public String getMinus_price() {
        return minus_price;
    }

    public String getAll_number() {
        return all_number;
    }

    public String getIs_stock() {
        return is_stock;
    }

    public String getUseTimes() {
        return useTimes;
    }

    public String getUse_week() {
        return use_week;
    }

    public String getBegin_week() {
        return begin_week;
    }

    public String getEnd_week() {
        return end_week;
    }

    public String getBegin_hour() {
        return begin_hour;
    }

    public String getEnd_hour() {
        return end_hour;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getShared() {
        return shared;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
