package com.elrarix.weikepai.bean;

import java.util.List;

/**
 * One staff member of the shop with the role and the home tiles it may use.
 */
public class JobMenu {

    private String userid;
    private String jobid;
    private String realname;
    private String mobile;
    private String uface;
    private String jobName;
    private List<String> jobMenu;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUface() {
        return uface;
    }

    public void setUface(String uface) {
        this.uface = uface;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public List<String> getJobMenu() {
        return jobMenu;
    }

    public void setJobMenu(List<String> jobMenu) {
        this.jobMenu = jobMenu;
    }
}
