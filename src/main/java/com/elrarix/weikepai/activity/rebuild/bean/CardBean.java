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
    private String msg;
    private List<Cards> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Cards> getData() {
        return data;
    }

    public void setData(List<Cards> data) {
        this.data = data;
    }

    /**
     * One bank card; selected (1 or 0) is kept by the app only.
     */
    public static class Cards {

        private String bankLogo;
        private String bankName;
        private String cardNumber;
        private String name;
        private int selected;

        public String getBankLogo() {
            return bankLogo;
        }

        public void setBankLogo(String bankLogo) {
            this.bankLogo = bankLogo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
