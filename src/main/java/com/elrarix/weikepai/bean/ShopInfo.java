/*
 * Holds the shop profile as twenty-four String fields with getters only. Nothing in the class
 * writes them, so they keep the values decoded from the response. District and industry each come
 * as an id with its name, while province, city and county come as ids alone. Amounts, counts,
 * times and license fields alike stay as the server's text.
 */
package com.elrarix.weikepai.bean;

/**
 * The shop's profile and totals, as returned by getusershopinfo.
 */
public class ShopInfo {

    private String title;
    private String logo;
    private String banner;
    /**
     * score, totalorder, totalincome and average are Strings, so they arrive as the server formats
     * them and need parsing before any arithmetic or comparison.
     */
    private String score;
    private String totalorder;
    private String totalincome;
    private String mobile;
    private String usermobile;
    /**
     * Only ids are kept for province, city and county; turning them into names needs a separate
     * area lookup.
     */
    private String provinceid;
    private String cityid;
    private String countyid;
    private String address;
    private String shopaddress;
    private String bus_district_id;
    private String districtname;
    private String industryid;
    private String industryname;
    /**
     * Service hours are two separate Strings, and this class does not relate or compare them.
     */
    private String service_begin_time;
    private String service_end_time;
    private String average;
    private String label;
    private String bus_license_code;
    private String bus_license;
    private String indu_license;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }

    public String getScore() {
        return score;
    }

    public String getTotalorder() {
        return totalorder;
    }

    public String getTotalincome() {
        return totalincome;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCountyid() {
        return countyid;
    }

    public String getAddress() {
        return address;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public String getBus_district_id() {
        return bus_district_id;
    }

    public String getDistrictname() {
        return districtname;
    }

    public String getIndustryid() {
        return industryid;
    }

    public String getIndustryname() {
        return industryname;
    }

    public String getService_begin_time() {
        return service_begin_time;
    }

    public String getService_end_time() {
        return service_end_time;
    }

    public String getAverage() {
        return average;
    }

    public String getLabel() {
        return label;
    }

    public String getBus_license_code() {
        return bus_license_code;
    }

    public String getBus_license() {
        return bus_license;
    }

    public String getIndu_license() {
        return indu_license;
    }
}
