/*
 * Holds the VIP-list response, which xUtils decodes with JsonResponseParser as the HttpResponse
 * annotation sets. ret is the result code and data holds one AllMember per member.
 */
package com.elrarix.weikepai.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of listShopAllVIPInfo: the shop's VIP members.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AllMemberRet {

    private int ret;
    private List<AllMember> data;

    public int getRet() {
        return ret;
    }

    public List<AllMember> getData() {
        return data;
    }
}
