/*
 * Models a JSON reply made of an int ret, a msg string and a data object holding the service begin
 * and end times. The HttpResponse annotation names JsonResponseParser, so xUtils HTTP callbacks
 * can take this class directly as their result type.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BusinessHoursBean {

    private int ret;
    private String msg;
    private BusinessHours data;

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

    public BusinessHours getData() {
        return data;
    }

    public void setData(BusinessHours data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing BusinessHoursBean. Both
     * times are kept as the strings received and are never parsed here.
     */
    public class BusinessHours {

        private String service_begin_time;
        private String service_end_time;

        public String getService_begin_time() {
            return service_begin_time;
        }

        public void setService_begin_time(String service_begin_time) {
            this.service_begin_time = service_begin_time;
        }

        public String getService_end_time() {
            return service_end_time;
        }

        public void setService_end_time(String service_end_time) {
            this.service_end_time = service_end_time;
        }
    }
}
