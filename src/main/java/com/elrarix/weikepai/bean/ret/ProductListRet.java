/*
 * Each product in the page is typed as Shop; the class adds only a result code and a message
 * around that list, and all three are parsed through JsonResponseParser.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Shop;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopproductlist: one page of the shop's products.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ProductListRet {

    private int ret;
    private String msg;
    private List<Shop> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Shop> getData() {
        return data;
    }
}
