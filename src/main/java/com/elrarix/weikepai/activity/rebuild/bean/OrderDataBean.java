/*
 * Carries the paid-order response, which xUtils decodes via the JsonResponseParser named in the
 * HttpResponse annotation. The top-level fields hold the result code and the range totals, and
 * data lists one DataBean per order. The type has only getters, so its values are whatever the
 * parser wrote.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopOrderInfoNew: paid orders in a date range with their totals.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderDataBean {

    private int ret;
    private int allCount;
    private int allPeople;
    /**
     * Kept as a String, so the total arrives as the server formats it and must be parsed before
     * any arithmetic.
     */
    private String allMoney;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getAllPeople() {
        return allPeople;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One paid order: the payer, the amount and the time.
     */
    public static class DataBean {

        private String face;
        private String nickname;
        private String payprice;
        private String time;

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPayprice() {
            return payprice;
        }

        public String getTime() {
            return time;
        }
    }
}
