/*
 * One shape is shared by two calls: the template query fills data with Template entries, while for
 * the save call the result code and the message carry the outcome.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Template;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getrechargecardtemp (card background templates) and setshoprechargecard.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TemplateRet {

    private int ret;
    private String msg;
    private List<Template> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Template> getData() {
        return data;
    }
}
