package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getarea as the online-opening screen reads it: a list of areas.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LocationBean {

    private int ret;
    private List<Address> data;

    public int getRet() {
        return ret;
    }

    public List<Address> getData() {
        return data;
    }

    /**
     * One area (province, city or county).
     */
    public static class Address {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
