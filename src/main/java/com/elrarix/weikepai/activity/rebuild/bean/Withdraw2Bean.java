package com.elrarix.weikepai.activity.rebuild.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of getlastdrawinfo read for the minimum withdrawal amount.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Withdraw2Bean {

    private int ret;
    private String msg;
    private int minmoney;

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

    public int getMinmoney() {
        return minmoney;
    }

    public void setMinmoney(int minmoney) {
        this.minmoney = minmoney;
    }
}
