/*
 * Wraps a single-record response that xUtils decodes via JsonResponseParser, per the HttpResponse
 * annotation: ret is the result code and data holds one Withdraw. The same nested type backs two
 * replies, so a given response may fill only some fields and leave the rest null. Only getters
 * exist, so the parser alone writes the values.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getlastdrawinfo and getshopmoneyrecordinfo: one withdrawal or ledger record.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WithdrawBean {

    private int ret;
    /**
     * A single object, not a list, and null until the parser sets it.
     */
    private Withdraw data;

    public int getRet() {
        return ret;
    }

    public Withdraw getData() {
        return data;
    }

    /**
     * One withdrawal or ledger record with its account, amounts and times.
     */
    public static class Withdraw {

        private String way;
        private String number;
        private String name;
        private String bankName;
        /**
         * money, price and recharg_money are all Strings, so amounts keep the server's formatting
         * and need parsing before any sum.
         */
        private String money;
        private String price;
        private String recharg_money;
        private String nickname;
        private String shopname;
        private String ordercode;
        private String status;
        private String time;
        private String agreetime;

        public String getWay() {
            return way;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getBankName() {
            return bankName;
        }

        public String getMoney() {
            return money;
        }

        public String getPrice() {
            return price;
        }

        public String getRecharg_money() {
            return recharg_money;
        }

        public String getNickname() {
            return nickname;
        }

        public String getShopname() {
            return shopname;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getAgreetime() {
            return agreetime;
        }

        @Override
        public String toString() {
            // Prints only a subset: way, number, name, bankName, money, price, status and time. It
            // leaves out recharg_money, nickname, shopname, ordercode and agreetime, and a null
            // field prints as "null".
            return "Withdraw{way=" + way + ", number=" + number + ", name=" + name
                    + ", bankName=" + bankName + ", money=" + money + ", price=" + price
                    + ", status=" + status + ", time=" + time + "}";
        }
    }
}
