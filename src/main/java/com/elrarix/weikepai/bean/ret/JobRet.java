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

    public String getMsg() {
        return msg;
    }

    public List<Job> getData() {
        return data;
    }
}
