package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Client;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getconsumeuserlist: one page of customers who have paid at the shop.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ClientRet {

    private int ret;
    private String msg;
    private List<Client> data;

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

    public List<Client> getData() {
        return data;
    }

    public void setData(List<Client> data) {
        this.data = data;
    }
}
