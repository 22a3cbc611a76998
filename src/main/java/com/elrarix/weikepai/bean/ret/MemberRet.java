package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Menber;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopCoupon: the shop's coupons of one type; delshopcoupon reads only ret and msg.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MemberRet {

    private int ret;
    private String msg;
    private List<Menber> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Menber> getData() {
        return data;
    }
}
