/*
 * Pairs the result code and message with a list of Order entries; which order type the list holds
 * is chosen by the request that was sent, not by this class.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Order;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopOrderInfo: the shop's orders of one type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderRet {

    private int ret;
    private String msg;
    private List<Order> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Order> getData() {
        return data;
    }
}
