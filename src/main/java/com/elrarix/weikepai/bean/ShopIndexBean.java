package com.elrarix.weikepai.bean;

/**
 * One tile of the shop home screen: its id, name, background and icon.
 */
public class ShopIndexBean {

    private int id;
    private String name;
    private int background;
    private int icon;

    public ShopIndexBean(int id, String name, int background, int icon) {
        this.id = id;
        this.name = name;
        this.background = background;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }

    public int getIcon() {
        return icon;
    }
}
