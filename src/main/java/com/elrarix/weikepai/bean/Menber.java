package com.elrarix.weikepai.bean;

import java.io.Serializable;

/**
 * One shop coupon of listShopCoupon; passed to the edit screen as extra "menber".
 */
public class Menber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String couponid;
    private String type;
    private String style;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEqual_price() {
        return equal_price;
    }

    public void setEqual_price(String equal_price) {
        this.equal_price = equal_price;
    }

    public String getMinus_price() {
        return minus_price;
    }

    public void setMinus_price(String minus_price) {
        this.minus_price = minus_price;
    }

    public String getAll_number() {
        return all_number;
    }

    public void setAll_number(String all_number) {
        this.all_number = all_number;
    }

    public String getIs_stock() {
        return is_stock;
    }

    public void setIs_stock(String is_stock) {
        this.is_stock = is_stock;
    }

    public String getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(String useTimes) {
        this.useTimes = useTimes;
    }

    public String getUse_week() {
        return use_week;
    }

    public void setUse_week(String use_week) {
        this.use_week = use_week;
    }

    public String getBegin_week() {
        return begin_week;
    }

    public void setBegin_week(String begin_week) {
        this.begin_week = begin_week;
    }

    public String getEnd_week() {
        return end_week;
    }

    public void setEnd_week(String end_week) {
        this.end_week = end_week;
    }

    public String getBegin_hour() {
        return begin_hour;
    }

    public void setBegin_hour(String begin_hour) {
        this.begin_hour = begin_hour;
    }

    public String getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(String end_hour) {
        this.end_hour = end_hour;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(String restrictions) {
        this.restrictions = restrictions;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
