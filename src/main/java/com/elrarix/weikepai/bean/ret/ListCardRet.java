package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.ListCard;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopBankCard: the shop's bank cards.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ListCardRet {

    private int ret;
    private String msg;
    private List<ListCard> data;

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

    public List<ListCard> getData() {
        return data;
    }

    public void setData(List<ListCard> data) {
        this.data = data;
    }
}
