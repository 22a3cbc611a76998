/*
 * Holds one product as six String fields with getters only. It implements Serializable, so an
 * instance can be written out whole and rebuilt intact by default serialisation.
 */
package com.elrarix.weikepai.bean;

import java.io.Serializable;

/**
 * One product of the shop (getshopproductlist); passed to the edit screen as extra "shops".
 */
public class Shop implements Serializable {

    /**
     * A fixed UID keeps deserialisation of passed instances stable across compatible edits to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String shopid;
    private String image;
    private String title;
    private String introduce;
    private String price;

    public String getId() {
        return id;
    }

    public String getShopid() {
        return shopid;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getPrice() {
        return price;
    }
}
