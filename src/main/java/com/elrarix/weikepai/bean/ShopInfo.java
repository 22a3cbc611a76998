package com.elrarix.weikepai.bean;

/**
 * The shop's profile and totals, as returned by getusershopinfo.
 */
public class ShopInfo {

    private String title;
    private String logo;
    private String banner;
    private String score;
    private String totalorder;
    private String totalincome;
    private String mobile;
    private String usermobile;
    private String provinceid;
    private String cityid;
    private String countyid;
    private String address;
    private String shopaddress;
    private String bus_district_id;
    private String districtname;
    private String industryid;
    private String industryname;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotalorder() {
        return totalorder;
    }

    public void setTotalorder(String totalorder) {
        this.totalorder = totalorder;
    }

    public String getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(String totalincome) {
        this.totalincome = totalincome;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public String getBus_district_id() {
        return bus_district_id;
    }

    public void setBus_district_id(String bus_district_id) {
        this.bus_district_id = bus_district_id;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getIndustryid() {
        return industryid;
    }

    public void setIndustryid(String industryid) {
        this.industryid = industryid;
    }

    public String getIndustryname() {
        return industryname;
    }

    public void setIndustryname(String industryname) {
        this.industryname = industryname;
    }

    public String getService_begin_time() {
        return service_begin_time;
    }

    public void setService_begin_time(String service_begin_time) {
        this.service_begin_time = service_begin_time;
    }

    public String getService_end_time() {
        return service_end_time;
    }

    public void setService_end_time(String service_end_time) {
        this.service_end_time = service_end_time;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBus_license_code() {
        return bus_license_code;
    }

    public void setBus_license_code(String bus_license_code) {
        this.bus_license_code = bus_license_code;
    }

    public String getBus_license() {
        return bus_license;
    }

    public void setBus_license(String bus_license) {
        this.bus_license = bus_license;
    }

    public String getIndu_license() {
        return indu_license;
    }

    public void setIndu_license(String indu_license) {
        this.indu_license = indu_license;
    }
}
