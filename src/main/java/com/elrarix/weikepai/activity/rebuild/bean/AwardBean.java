package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getShopReport: today's and total prize counts with the prize records.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AwardBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Prize counts and the prize records.
     */
    public static class DataBean {

        private int today;
        private int num;
        private List<AwardTwoBean.RecordBean> record;

        public int getToday() {
            return today;
        }

        public int getNum() {
            return num;
        }

        public List<AwardTwoBean.RecordBean> getRecord() {
            return record;
        }
    }
}
