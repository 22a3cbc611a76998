package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.BranchClass;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getTypeList: the industry categories under one parent, or the top ones.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ClassRet {

    private int ret;
    private String msg;
    private List<BranchClass> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<BranchClass> getData() {
        return data;
    }
}
