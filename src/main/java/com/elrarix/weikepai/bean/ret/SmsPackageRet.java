/*
 * Carries the result code, the message and a list of SmsPackage entries; all three are set by
 * JsonResponseParser, as the class annotation requests, and are only read afterwards.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.SmsPackage;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getsmspackage: the SMS packages on sale.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SmsPackageRet {

    private int ret;
    private String msg;
    private List<SmsPackage> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<SmsPackage> getData() {
        return data;
    }
}
