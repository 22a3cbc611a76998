package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Card;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getBankList: the banks a card can be added for.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardRet {

    private int ret;
    private String msg;
    private List<Card> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Card> getData() {
        return data;
    }
}
