/*
 * xUtils decodes the reply into this type via the JsonResponseParser its HttpResponse annotation
 * names. With no setters, the parser alone fills ret and msg.
 */
package com.elrarix.weikepai.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 只带结果码和提示信息的返回
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ResultRet {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
