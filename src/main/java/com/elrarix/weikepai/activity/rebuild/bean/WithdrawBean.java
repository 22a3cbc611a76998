package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getlastdrawinfo and getshopmoneyrecordinfo: one withdrawal or ledger record.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WithdrawBean {

    private int ret;
    private String msg;
    private Withdraw data;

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

    public Withdraw getData() {
        return data;
    }

    public void setData(Withdraw data) {
        this.data = data;
    }

    /**
     * One withdrawal or ledger record with its account, amounts and times.
     */
    public static class Withdraw {

        private String way;
        private String number;
        private String name;
        private String bankName;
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

        public void setWay(String way) {
            this.way = way;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRecharg_money() {
            return recharg_money;
        }

        public void setRecharg_money(String recharg_money) {
            this.recharg_money = recharg_money;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAgreetime() {
            return agreetime;
        }

        public void setAgreetime(String agreetime) {
            this.agreetime = agreetime;
        }

        @Override
        public String toString() {
            return "Withdraw{way=" + way + ", number=" + number + ", name=" + name
                    + ", bankName=" + bankName + ", money=" + money + ", price=" + price
                    + ", status=" + status + ", time=" + time + "}";
        }
    }
}
