package com.elrarix.weikepai.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopAllVIPInfo: the shop's VIP members.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AllMemberRet {

    private int ret;
    private String msg;
    private List<AllMember> data;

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

    public List<AllMember> getData() {
        return data;
    }

    public void setData(List<AllMember> data) {
        this.data = data;
    }
}
