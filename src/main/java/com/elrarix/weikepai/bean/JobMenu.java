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

    public String getJobid() {
        return jobid;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUface() {
        return uface;
    }

    public String getJobName() {
        return jobName;
    }

    public List<String> getJobMenu() {
        return jobMenu;
    }
}
