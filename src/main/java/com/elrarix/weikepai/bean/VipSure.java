package com.elrarix.weikepai.bean;

/**
 * The shop's member card, naming the card template it uses (getVIPcardByShopid).
 */
public class VipSure {

    private String recharg_id;

    public String getRecharg_id() {
        return recharg_id;
    }
}
