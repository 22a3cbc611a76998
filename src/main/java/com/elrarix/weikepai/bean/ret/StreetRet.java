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
    private List<Street> data;

    public int getRet() {
        return ret;
    }

    public List<Street> getData() {
        return data;
    }
}
