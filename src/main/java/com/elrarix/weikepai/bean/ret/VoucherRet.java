/*
 * Holds the result code and the list of Voucher items, with no message field, so callers can
 * branch on ret but get no server text.
 */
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
    private List<Voucher> data;

    public int getRet() {
        return ret;
    }

    public List<Voucher> getData() {
        return data;
    }
}
