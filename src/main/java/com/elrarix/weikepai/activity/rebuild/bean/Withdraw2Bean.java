package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getlastdrawinfo read for the minimum withdrawal amount.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Withdraw2Bean {

    private int ret;
    private int minmoney;

    public int getRet() {
        return ret;
    }

    public int getMinmoney() {
        return minmoney;
    }
}
