/*
 * Read-only holder for one voucher; every field, including counts, times and status, is kept as a
 * raw string with no conversion, and there are no setters, so values arrive as items of
 * VoucherRet's data list when that response is parsed.
 */
package com.elrarix.weikepai.bean;

/**
 * One coin voucher of the shop (listShopCoinCertificate).
 */
public class Voucher {

    private String title;
    private String number;
    private String remain_num;
    private String begin_time;
    private String end_time;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getRemain_num() {
        return remain_num;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }
}
