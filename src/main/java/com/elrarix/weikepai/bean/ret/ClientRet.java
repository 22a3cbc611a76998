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
    private List<Client> data;

    public int getRet() {
        return ret;
    }

    public List<Client> getData() {
        return data;
    }
}
