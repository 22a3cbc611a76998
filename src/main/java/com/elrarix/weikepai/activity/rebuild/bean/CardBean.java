/*
 * Data holders for the bank-card list response, parsed by the JsonResponseParser named in
 * @HttpResponse. The response carries a ret code and a list of cards, and each card adds a
 * selected flag that the app sets itself.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopBankCard as the withdrawal screen reads it.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardBean {

    private int ret;
    /**
     * This stays null if the response has no data field, so callers must check it before
     * iterating.
     */
    private List<Cards> data;

    public int getRet() {
        return ret;
    }

    public List<Cards> getData() {
        return data;
    }

    /**
     * One bank card; selected (1 or 0) is kept by the app only.
     */
    public static class Cards {

        private String bankLogo;
        private String bankName;
        private String cardNumber;
        private String name;
        /**
         * As an int, this starts at 0 (not selected) when the JSON does not set it.
         */
        private int selected;

        public String getBankLogo() {
            return bankLogo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getName() {
            return name;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * This is the only setter, so the selection is the only card field the app changes after
         * parsing.
         */
        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
