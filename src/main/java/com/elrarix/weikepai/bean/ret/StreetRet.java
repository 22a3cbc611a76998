package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Street;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getAreaStreet: the business districts of one county, possibly none.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StreetRet {

    private int ret;
    private String msg;
    private List<Street> data;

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

    public List<Street> getData() {
        return data;
    }

    public void setData(List<Street> data) {
        this.data = data;
    }
}
