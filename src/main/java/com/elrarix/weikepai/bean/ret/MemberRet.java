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

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Menber> getData() {
        return data;
    }

    public void setData(List<Menber> data) {
        this.data = data;
    }
}
