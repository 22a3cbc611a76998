package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Job;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopjoblist and the staff add, edit and delete calls.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class JobRet {

    private int ret;
    private String msg;
    private List<Job> data;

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

    public List<Job> getData() {
        return data;
    }

    public void setData(List<Job> data) {
        this.data = data;
    }
}
