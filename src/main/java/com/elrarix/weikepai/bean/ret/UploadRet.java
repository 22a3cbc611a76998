package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of uploads and shop or product saves; fileurl is the stored image's URL.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UploadRet {

    private int ret;
    private String msg;
    private String fileurl;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getFileurl() {
        return fileurl;
    }
}
