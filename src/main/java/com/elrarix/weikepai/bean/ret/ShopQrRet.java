package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getusershopqr: the URL of the shop's QR code image.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ShopQrRet {

    private int ret;
    private String msg;
    private String qr;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getQr() {
        return qr;
    }
}
