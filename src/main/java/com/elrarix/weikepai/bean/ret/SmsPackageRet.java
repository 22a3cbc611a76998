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

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SmsPackage> getData() {
        return data;
    }

    public void setData(List<SmsPackage> data) {
        this.data = data;
    }
}
