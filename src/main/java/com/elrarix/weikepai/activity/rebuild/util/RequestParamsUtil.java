/*
 * Extends xUtils RequestParams so that every request built from it carries a fixed User-Agent
 * header. The header is added in the constructor, before any parameters.
 */
package com.elrarix.weikepai.activity.rebuild.util;

import org.xutils.http.RequestParams;

/**
 * Request parameters that carry the client's User-Agent header.
 */
public class RequestParamsUtil extends RequestParams {

    private final String uri;

    public RequestParamsUtil(String uri) {
        super(uri);
        this.uri = uri;
        addHeader("User-Agent","YOUR_CLIENT_TOKEN");
    }

    @Override
    public void addParameter(String name, Object value) {
        super.addParameter(name, value);
    }

}
