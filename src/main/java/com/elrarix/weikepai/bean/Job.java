package com.elrarix.weikepai.bean;

/**
 * One staff role of the shop with its permission ids and titles.
 */
public class Job {

    private String id;
    private String title;
    private String menutitle;
    private String menuid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMenutitle() {
        return menutitle;
    }

    public String getMenuid() {
        return menuid;
    }
}
