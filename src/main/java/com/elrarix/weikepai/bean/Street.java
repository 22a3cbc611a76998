package com.elrarix.weikepai.bean;

/**
 * One business district of a county (getAreaStreet).
 */
public class Street {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
