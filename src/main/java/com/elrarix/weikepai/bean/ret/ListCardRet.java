/*
 * Holds only a result code and the card list, with no message field, so a failure cannot be shown
 * with the server's own text through this class.
 */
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
    private List<ListCard> data;

    public int getRet() {
        return ret;
    }

    public List<ListCard> getData() {
        return data;
    }
}
