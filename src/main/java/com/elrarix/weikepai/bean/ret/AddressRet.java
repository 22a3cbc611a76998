package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Address;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getarea: the provinces, cities or counties under one parent id.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AddressRet {

    private int ret;
    private String msg;
    private List<Address> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Address> getData() {
        return data;
    }
}
