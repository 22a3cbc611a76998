/*
 * Holds the member-list response, which xUtils decodes through JsonResponseParser as the
 * HttpResponse annotation sets. The outer fields carry the result code and the totals, and data
 * holds one DataBean per member. No setters exist, so the parser is the only thing that fills the
 * values.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getuserlistforapp: the shop's members, their count and today's new ones.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MyMenberBean {

    private int ret;
    private int count;
    private int today;
    /**
     * Stays null, not empty, when the parser never fills it.
     */
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public int getCount() {
        return count;
    }

    public int getToday() {
        return today;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member of the shop.
     */
    public static class DataBean {

        private String face;
        private String nickname;
        private String mobile;
        private String time;

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTime() {
            return time;
        }
    }
}
