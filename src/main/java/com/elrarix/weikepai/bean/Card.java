package com.elrarix.weikepai.bean;

/**
 * One bank of the getBankList list.
 */
public class Card {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
