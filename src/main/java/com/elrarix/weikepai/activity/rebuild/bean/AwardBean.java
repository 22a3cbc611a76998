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
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

        public void setToday(int today) {
            this.today = today;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<AwardTwoBean.RecordBean> getRecord() {
            return record;
        }

        public void setRecord(List<AwardTwoBean.RecordBean> record) {
            this.record = record;
        }
    }
}
