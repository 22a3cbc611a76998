package com.elrarix.weikepai.activity.rebuild.util;

import org.xutils.http.RequestParams;

/**
 * The header and the parameters go on the inner requestParams, not on this instance itself.
 */
public class RequestParamsUtil extends RequestParams {

    private final String uri;
    private RequestParams requestParams;

    public RequestParamsUtil(String uri) {
        this.uri = uri;
        requestParams = new RequestParams(uri);
        requestParams.addHeader("User-Agent","YOUR_CLIENT_TOKEN");
    }

    @Override
    public void addParameter(String name, Object value) {
        requestParams.addParameter(name, value);
    }

}
