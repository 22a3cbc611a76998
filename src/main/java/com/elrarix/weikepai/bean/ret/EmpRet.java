/*
 * Carries a result code, a message and a single Emp object rather than a list; JsonResponseParser
 * fills the private fields, which callers then read through getters only.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Emp;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getShopMemberInfo: one staff member's details.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class EmpRet {

    private int ret;
    private String msg;
    private Emp data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public Emp getData() {
        return data;
    }
}
