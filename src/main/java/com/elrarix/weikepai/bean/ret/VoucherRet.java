package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Voucher;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopCoinCertificate: the shop's vouchers.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VoucherRet {

    private int ret;
    private String msg;
    private List<Voucher> data;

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

    public List<Voucher> getData() {
        return data;
    }

    public void setData(List<Voucher> data) {
        this.data = data;
    }
}
