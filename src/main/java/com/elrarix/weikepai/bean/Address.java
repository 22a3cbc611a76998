package com.elrarix.weikepai.bean;

/**
 * One area (province, city or county) of the getarea list.
 */
public class Address {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
