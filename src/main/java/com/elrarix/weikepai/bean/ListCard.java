/*
 * Plain holder for one bound card. Every field is a String read through a getter, and nothing in
 * the class writes them, so the values come from decoding the list response.
 */
package com.elrarix.weikepai.bean;

/**
 * One bank card bound to the shop, as listed by listShopBankCard.
 */
public class ListCard {

    private String id;
    private String shopid;
    private String bank_id;
    private String bankName;
    private String bankLogo;
    private String type;
    private String cardholder;
    /**
     * Returned exactly as stored, with no masking applied here.
     */
    private String cardNumber;
    private String mobile;

    public String getId() {
        return id;
    }

    public String getShopid() {
        return shopid;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getType() {
        return type;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getMobile() {
        return mobile;
    }
}
