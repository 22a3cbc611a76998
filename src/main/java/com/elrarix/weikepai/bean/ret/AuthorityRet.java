package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Authority;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopmenu, addshopjob and editshopjob; data lists the home-tile menus a job can be given.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AuthorityRet {

    private int ret;
    private String msg;
    private List<Authority> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Authority> getData() {
        return data;
    }
}
