package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.JobMenu;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopMember: the shop's staff with their menus, and whether the shop is an outlet.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class JobMenuRet {

    private int ret;
    private String msg;
    private int is_outlet;
    private List<JobMenu> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getIs_outlet() {
        return is_outlet;
    }

    public List<JobMenu> getData() {
        return data;
    }
}
