package com.elrarix.weikepai.bean;

/**
 * One shop category of the getTypeList list.
 */
public class BranchClass {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
