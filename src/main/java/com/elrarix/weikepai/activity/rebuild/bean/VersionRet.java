/*
 * Holds the version-check reply, which xUtils turns into this type through the JsonResponseParser
 * named in the HttpResponse annotation. It has only getters, so nothing but the parser sets the
 * fields.
 */
package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getappversion: the newest app version and its download URL.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VersionRet {

    private int ret;
    private String msg;
    private String version;
    private String url;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
