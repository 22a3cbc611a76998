package com.elrarix.weikepai.bean;

import java.io.Serializable;

/**
 * One product of the shop (getshopproductlist); passed to the edit screen as extra "shops".
 */
public class Shop implements Serializable {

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

    public void setId(String id) {
        this.id = id;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
