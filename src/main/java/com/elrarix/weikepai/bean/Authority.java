package com.elrarix.weikepai.bean;

/**
 * One permission (a home tile) of the getshopmenu list.
 */
public class Authority {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
