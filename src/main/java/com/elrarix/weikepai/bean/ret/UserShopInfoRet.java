package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.ShopInfo;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getusershopinfo (the shop's profile); addShopCoupon reads only ret and msg.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserShopInfoRet {

    private int ret;
    private String msg;
    private ShopInfo data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public ShopInfo getData() {
        return data;
    }
}
