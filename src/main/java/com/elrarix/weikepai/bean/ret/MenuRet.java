/*
 * Wraps the result code, the message and a list of Menu entries for one job; the private fields
 * are populated through JsonResponseParser and exposed by getters only.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Menu;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopjobinfo: the menus granted to one job.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MenuRet {

    private int ret;
    private String msg;
    private List<Menu> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Menu> getData() {
        return data;
    }
}
