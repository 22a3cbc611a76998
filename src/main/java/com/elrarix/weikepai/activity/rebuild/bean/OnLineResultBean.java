/*
 * Reply body with ApiState and ApiMsg strings. The HttpResponse annotation names
 * JsonResponseParser to decode it, so xUtils can pass it to a request callback.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OnLineResultBean {

    private String ApiState;
    private String ApiMsg;

    public String getApiState() {
        return ApiState;
    }

    public void setApiState(String apiState) {
        ApiState = apiState;
    }

    public String getApiMsg() {
        return ApiMsg;
    }

    public void setApiMsg(String apiMsg) {
        ApiMsg = apiMsg;
    }
}
