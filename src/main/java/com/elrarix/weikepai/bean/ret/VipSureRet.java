package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.VipSure;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getVIPcardByShopid: the shop's recharge cards, each naming its template by recharg_id.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VipSureRet {

    private int ret;
    private String msg;
    private List<VipSure> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipSure> getData() {
        return data;
    }
}
